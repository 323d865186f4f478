package com.alretra.learnenglish.player;

import android.view.Surface;

import cn.jzvd.k;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Forwards IjkMediaPlayer callbacks by posting to cn.jzvd.d_2.a().n. k.c() is null-checked inside
 * each Runnable because it is read when the post runs, not when the callback fired.
 */
public class IjkPlayerAdapter extends cn.jzvd.c_2 implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener{
    IjkMediaPlayer mediaPlayer;

    @Override
    public void a() {
        this.mediaPlayer.start();
    }

    @Override
    public void b() {
        // Creates a new player on every call. Listeners are attached before prepareAsync so
        // onPrepared cannot be missed.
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
                this.mediaPlayer.setDataSource(a.a().toString());
                // 3 is AudioManager.STREAM_MUSIC.
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On failure the player stays unprepared and no callback fires.
                e.printStackTrace();
            }
    }

    @Override
    public void c() {
        this.mediaPlayer.pause();
    }

    @Override
    public boolean d() {
        return this.mediaPlayer.isPlaying();
    }

    @Override
    public void a(long time) {
        this.mediaPlayer.seekTo(time);
    }

    @Override
    public void e() {
        // Guards against release before b() ever created a player.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    @Override
    public long f() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public long g() {
        return this.mediaPlayer.getDuration();
    }

    @Override
    public void a(Surface surface) {
        this.mediaPlayer.setSurface(surface);
    }

    @Override
    public void a(float leftVolume, float rightVolume) {
        this.mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        this.mediaPlayer.start();
        // Audio-only sources never report info 3 (video rendering start), so g() is posted here
        // instead. The match is case-insensitive and anywhere in the path.
        if (a.a().toString().toLowerCase().contains("mp3")) {
            cn.jzvd.d_2.a().n.post(new Runnable() {
                public void run() {
                    if (k.c() != null) {
                        k.c().g();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        cn.jzvd.d_2.a().j = iMediaPlayer.getVideoWidth();
        cn.jzvd.d_2.a().k_3 = iMediaPlayer.getVideoHeight();
        cn.jzvd.d_2.a().n.post(new Runnable() {
            public void run() {
                if (k.c() != null) {
                    k.c().w();
                }
            }
        });
    }
    @Override
    public void onCompletion(final IMediaPlayer player) {
        cn.jzvd.d_2.a().n.post(new Runnable() {
            public void run() {
                if (k.c() != null) {
                    k.c().o();
                }
            }
        });
    }

    @Override
    public boolean onError(final IMediaPlayer player, final int what, final int extra) {
        cn.jzvd.d_2.a().n.post(new Runnable() {
            public void run() {
                if (k.c() != null) {
                    k.c().b(what, extra);
                }
            }
        });
        // Returning true marks the error handled, so the player does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer player, final int what, final int extra) {
        cn.jzvd.d_2.a().n.post(new Runnable() {
            public void run() {
                if (k.c() != null) {
                    // 3 is MEDIA_INFO_VIDEO_RENDERING_START. Every other code goes to a(what,
                    // extra).
                    if (what == 3) {
                        k.c().g();
                    } else {
                        k.c().a(what, extra);
                    }

                }
            }
        });
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer player, final int percent) {
        cn.jzvd.d_2.a().n.post(new Runnable() {
            public void run() {
                if (k.c() != null) {
                    k.c().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        cn.jzvd.d_2.a().n.post(new Runnable() {
            public void run() {
                if (k.c() != null) {
                    k.c().G();
                }
            }
        });
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
