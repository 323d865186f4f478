// Stand-in for ijkplayer's IjkMediaPlayer (a native FFmpeg video decoder, not available here). It decodes and shows
// nothing, but keeps a player's clock so the app's player logic runs:
// - prepareAsync finds the clip's length off the main thread, then calls OnPreparedListener on the main looper:
//   the `duration` query parameter of the URL, in seconds (e.g. http://host/v.mp4?duration=95), if there is one;
//   else the clip's byte size (HTTP Content-Length of a HEAD request, or the file's length for a local path)
//   read as 1 Mbit/s (125000 bytes a second). If neither can be had, OnErrorListener hears MEDIA_ERROR_IO
//   (and OnCompletionListener too, unless the error listener answers true).
// - start/pause/seekTo/setSpeed move a clock on the main looper's uptime; getCurrentPosition advances while playing
//   (at the speed set); at the clip's end OnCompletionListener is called. The first start of a clip that is not audio-only (by its
//   file extension) reports MEDIA_INFO_VIDEO_RENDERING_START through OnInfoListener; a seek ends with
//   OnSeekCompleteListener. The video size is unknown (0 x 0); no buffering or subtitle events are sent.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final long BYTES_PER_SECOND = 125000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnSeekCompleteListener onSeekComplete;
    // kept, but never called: the stand-in neither buffers, sizes video frames nor reads subtitles
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnTimedTextListener onTimedText;

    private String path;
    private int audioStreamType;
    private boolean screenOnWhilePlaying;
    private Surface surface;
    private float leftVolume = 1f, rightVolume = 1f;

    private volatile boolean released;
    private boolean prepared, playing, renderingStarted;
    private long duration;      // ms, known once prepared
    private long position;      // ms, at startedAt while playing
    private long startedAt;     // SystemClock.uptimeMillis() when play (re)started
    private float speed = 1f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
        }
    };

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBufferingUpdate = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSizeChanged = l; }
    public void setOnTimedTextListener(OnTimedTextListener l) { onTimedText = l; }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) throw new IOException("no data source");
        this.path = path;
    }

    public void setAudioStreamType(int streamType) { audioStreamType = streamType; }
    public void setScreenOnWhilePlaying(boolean screenOn) { screenOnWhilePlaying = screenOn; }
    public void setSurface(Surface surface) { this.surface = surface; }
    public void setVolume(float left, float right) { leftVolume = left; rightVolume = right; }

    public void prepareAsync() {
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = clipLength(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) return;
                        if (length <= 0) {
                            boolean handled = onError != null && onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            if (!handled && onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
                            return;
                        }
                        duration = length;
                        prepared = true;
                        if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    /** The clip's length in ms, or 0 if it cannot be found. */
    private static long clipLength(String source) {
        try {
            Uri uri = Uri.parse(source);
            String seconds = uri.isHierarchical() ? uri.getQueryParameter("duration") : null;
            if (seconds != null) return (long) (Double.parseDouble(seconds) * 1000);
            long bytes;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setRequestMethod("HEAD");
                try {
                    bytes = connection.getResponseCode() < 400 ? connection.getContentLengthLong() : 0;
                } finally {
                    connection.disconnect();
                }
            } else {
                bytes = new File(scheme == null ? source : uri.getPath()).length();
            }
            return bytes * 1000 / BYTES_PER_SECOND;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public void start() {
        if (!prepared || playing) return;
        if (position >= duration) position = 0;
        playing = true;
        restartClock();
        if (!renderingStarted && !isAudioOnly()) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && onInfo != null) onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    private boolean isAudioOnly() {
        String p = Uri.parse(path).getPath();
        p = p == null ? "" : p.toLowerCase(Locale.ROOT);
        return p.endsWith(".mp3") || p.endsWith(".m4a") || p.endsWith(".aac") || p.endsWith(".wav") || p.endsWith(".ogg");
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        if (!prepared) return;
        position = Math.max(0, Math.min(msec, duration));
        if (playing) restartClock();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onSeekComplete != null) onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setSpeed(float speed) {
        if (playing) position = getCurrentPosition();
        this.speed = speed;
        if (playing) restartClock();
    }

    /** Counts on from position now, and schedules the completion at the clip's end. */
    private void restartClock() {
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((duration - position) / speed));
    }

    public long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
