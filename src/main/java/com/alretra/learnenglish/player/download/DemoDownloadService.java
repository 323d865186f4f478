package com.alretra.learnenglish.player.download;

import android.app.Notification;

import com.google.android.exoplayer2.g.e;
import com.google.android.exoplayer2.g.f;
import com.google.android.exoplayer2.j.af;
import com.google.android.exoplayer2.j.q_2;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationUtil;
import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.R;

/**
 * @Description: A service for downloading media.
 */

public class DemoDownloadService extends f {

    private static final String CHANNEL_ID = "download_channel";
    private static final int JOB_ID = 1;
    private static final int NOTIFICATION_ID = 1;

    public DemoDownloadService() {
        super(NOTIFICATION_ID,
                1000L,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name
        );
    }

    @Override
    protected e a() {
        // The cast fails unless the application class is MyApplication.
        return ((MyApplication)getApplication()).getDownloadManager();
    }

    @Override
    protected Scheduler b() {
        return createScheduler();
    }

    protected PlatformScheduler createScheduler() {
        // A PlatformScheduler is built only when af.a is at least 21. Otherwise null is returned,
        // so b() supplies no scheduler.
        return af.a >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification a(e.c_2[] downloads) {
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
    protected void a(e.c_2 download) {
        Notification notification = null;
        // Only states 2 and 4 build a notification. For any other state, q_2.a is still called,
        // with a null notification.
        if (!download.g.d) {
            if (download.h == 2) {
                notification = DownloadNotificationUtil.a(
                        this,
                        R.drawable.exo_controls_play,
                        CHANNEL_ID,
                        null,
                        af.a(download.g.e)
                );
            } else if (download.h == 4) {
                notification = DownloadNotificationUtil.b(
                        this,
                        R.drawable.exo_controls_play,
                        CHANNEL_ID,
                        null,
                        af.a(download.g.e)
                );
            }
            // Offset by 2, so an f of 0 gives id 2, which stays clear of NOTIFICATION_ID 1.
            q_2.a(this, download.f + 2, notification);
        }
    }

}
