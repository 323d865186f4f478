/*
 * Jzvd standard player whose startVideo() and onAutoCompletion() take their own path only in
 * fullscreen and defer to JzvdStd otherwise; MyPlayerView extends it, so its super calls land here
 * first.
 */
package com.alretra.learnenglish.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

public class PlayerBaseView extends JzvdStd {
    public PlayerBaseView(Context context) {
        super(context);
    }

    public PlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When currentScreen is SCREEN_WINDOW_FULLSCREEN, the base startVideo() is bypassed and the start steps run here, ending with onStatePreparing().
     */
    @Override
    public void startVideo(){
        if(currentScreen == SCREEN_WINDOW_FULLSCREEN){
            Log.d("JZVD", "startVideo [" + hashCode() + "] ");
            initTextureView();
            addTextureView();
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // The audio focus above is requested as a transient gain with the base class's
            // listener; this window flag keeps the screen on and needs the view's context to
            // resolve to an Activity.
            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The source and list position are stored on the shared manager before
            // onStatePreparing() runs.
            cn.jzvd.JZMediaManager.setDataSource(jzDataSource);
            cn.jzvd.JZMediaManager.instance().positionInList = positionInList;
            onStatePreparing();
        }else{
            super.startVideo();
        }
    }

    @Override
    public void onAutoCompletion(){
        // When currentScreen is SCREEN_WINDOW_FULLSCREEN, completion goes to onStateAutoComplete() instead of the base handling.
        if(currentScreen==SCREEN_WINDOW_FULLSCREEN){
            onStateAutoComplete();
        }else{
            super.onAutoCompletion();
        }
    }
}
