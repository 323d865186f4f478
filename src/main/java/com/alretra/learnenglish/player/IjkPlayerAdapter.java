/*
 * Connects an IjkMediaPlayer to the Jzvd player framework as its media backend. prepare() builds a
 * fresh player, registers this object for all eight of its callbacks and starts loading the
 * current URL in the background. Start, pause, seek, volume, speed, surface and the getters then
 * pass straight through to that player. Each callback is relayed to the current Jzvd view by a
 * post to the shared main-thread handler, except onPrepared(), which starts playback itself and
 * relays only for audio sources. The player field exists only after prepare(), so every other call
 * must follow it, except release(), which checks for null.
 */
package com.alretra.learnenglish.player;

import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.JzvdMgr;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Forwards IjkMediaPlayer callbacks by posting to cn.jzvd.JZMediaManager.instance().mainThreadHandler. JzvdMgr.getCurrentJzvd() is null-checked inside
 * each Runnable because it is read when the post runs, not when the callback fired.
 */
public class IjkPlayerAdapter extends cn.jzvd.JZMediaInterface implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener{
    /**
     * Set only by prepare(), and each prepare() assigns a new instance here; every method except
     * release() uses it without a null check.
     */
    IjkMediaPlayer mediaPlayer;

    @Override
    public void start() {
        this.mediaPlayer.start();
    }

    @Override
    public void prepare() {
        this.mediaPlayer = new IjkMediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnTimedTextListener(this);

            try {
                // The data source's current URL object is turned into a string with toString();
                // for a MyPlayerView.VideoDataSource that string is its resolved path.
                this.mediaPlayer.setDataSource(jzDataSource.getCurrentUrl().toString());
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                // Loading runs in the background and ends in onPrepared(). If setDataSource()
                // throws, the exception is only printed and prepareAsync() is never reached, so no
                // prepare callback follows.
                this.mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void pause() {
        this.mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        this.mediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // Guards against release before prepare() ever created a player.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return this.mediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        this.mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSpeed(float speed) {
        this.mediaPlayer.setSpeed(speed);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Playback starts here as soon as loading finishes, without waiting for the view. For
        // video, the view learns of readiness later, when onInfo() sees the first rendered frame.
        this.mediaPlayer.start();
        // Audio-only sources never report MEDIA_INFO_VIDEO_RENDERING_START, so onPrepared() is posted here
        // instead. The match is case-insensitive and anywhere in the path.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3")) {
            cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                public void run() {
                    if (JzvdMgr.getCurrentJzvd() != null) {
                        JzvdMgr.getCurrentJzvd().onPrepared();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        // Width and height are read back from the player rather than taken from the parameters.
        // They are stored on the shared manager before the post, so the view can read them when
        // its onVideoSizeChanged() runs.
        cn.jzvd.JZMediaManager.instance().currentVideoWidth = iMediaPlayer.getVideoWidth();
        cn.jzvd.JZMediaManager.instance().currentVideoHeight = iMediaPlayer.getVideoHeight();
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onVideoSizeChanged();
                }
            }
        });
    }
    @Override
    public void onCompletion(final IMediaPlayer player) {
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onAutoCompletion();
                }
            }
        });
    }

    @Override
    public boolean onError(final IMediaPlayer player, final int what, final int extra) {
        // what and extra are final so the Runnable reads the values from this callback.
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onError(what, extra);
                }
            }
        });
        // True tells the player the error was handled here.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer player, final int what, final int extra) {
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    // Every code but MEDIA_INFO_VIDEO_RENDERING_START goes to onInfo(what, extra).
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        JzvdMgr.getCurrentJzvd().onPrepared();
                    } else {
                        JzvdMgr.getCurrentJzvd().onInfo(what, extra);
                    }

                }
            }
        });
        // False tells the player the info event was not consumed; the relay above still happens.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer player, final int percent) {
        // The percent is captured as a final value and handed to setBufferProgress() when the post
        // runs.
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onSeekComplete();
                }
            }
        });
    }

    /**
     * Timed text is registered for in prepare() but dropped here.
     */
    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
