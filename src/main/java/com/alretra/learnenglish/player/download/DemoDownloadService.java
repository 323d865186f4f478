/*
 * Runs media downloads as an ExoPlayer DownloadService, backed by the DownloadManager held by the
 * application object. While tasks run, the base service shows a foreground progress notification
 * built from all task states. Each task state change that is not a removal posts or cancels a
 * per-task notification on the same channel. getScheduler builds a new PlatformScheduler on every
 * call rather than caching one.
 */
package com.alretra.learnenglish.player.download;

import android.app.Notification;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationUtil;
import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.R;

/**
 * @Description: A service for downloading media.
 */

public class DemoDownloadService extends DownloadService {

    /**
     * The foreground progress notification and every per-task notification share this channel id.
     */
    private static final String CHANNEL_ID = "download_channel";
    private static final int JOB_ID = 1;
    private static final int NOTIFICATION_ID = 1;

    public DemoDownloadService() {
        // The 1000L is the interval in milliseconds for refreshing the foreground notification,
        // and the string resource names the channel that the base class creates.
        super(NOTIFICATION_ID,
                1000L,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name
        );
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // The cast requires the running Application to be MyApplication; otherwise a
        // ClassCastException is thrown.
        return ((MyApplication)getApplication()).getDownloadManager();
    }

    @Override
    protected Scheduler getScheduler() {
        return createScheduler();
    }

    protected PlatformScheduler createScheduler() {
        // A PlatformScheduler is built only when Util.SDK_INT is at least 21. Otherwise null is returned,
        // so getScheduler() supplies no scheduler.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(DownloadManager.TaskState[] downloads) {
        // The two null arguments leave out a content intent and a message text, so the
        // notification shows only the progress taken from the downloads array.
        return DownloadNotificationUtil.buildProgressNotification(
                this,
                R.drawable.exo_controls_play,
                CHANNEL_ID,
                null,
                null,
                downloads
        );
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState download) {
        Notification notification = null;
        // Only STATE_COMPLETED and state 4 (failed) build a notification. For any other state, NotificationUtil.setNotification is still called,
        // with a null notification.
        if (!download.action.isRemoveAction) {
            if (download.state == DownloadManager.TaskState.STATE_COMPLETED) {
                // The action's data bytes are decoded as UTF-8 and shown as the notification's
                // message text.
                notification = DownloadNotificationUtil.buildDownloadCompletedNotification(
                        this,
                        R.drawable.exo_controls_play,
                        CHANNEL_ID,
                        null,
                        Util.fromUtf8Bytes(download.action.data)
                );
            } else if (download.state == 4) {
                notification = DownloadNotificationUtil.buildDownloadFailedNotification(
                        this,
                        R.drawable.exo_controls_play,
                        CHANNEL_ID,
                        null,
                        Util.fromUtf8Bytes(download.action.data)
                );
            }
            // Offset by 2, so a taskId of 0 gives id 2, which stays clear of NOTIFICATION_ID 1.
            NotificationUtil.setNotification(this, download.taskId + 2, notification);
        }
    }

}
