package com.alretra.learnenglish.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.i;
import cn.jzvd.l;

public class PlayerBaseView extends l {
    public PlayerBaseView(Context context) {
        super(context);
    }

    public PlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When G is 2, the base f() is bypassed and the start steps run here, ending with i().
     */
    @Override
    public void f(){
        if(G == 2){
            Log.d("JZVD", "startVideo [" + hashCode() + "] ");
            r();
            s();
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(C, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            i.b(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            cn.jzvd.d_2.a(S);
            cn.jzvd.d_2.a().h = T;
            i();
        }else{
            super.f();
        }
    }

    @Override
    public void o(){
        // When G is 2, completion goes to n() instead of the base handling.
        if(G==2){
            n();
        }else{
            super.o();
        }
    }
}
