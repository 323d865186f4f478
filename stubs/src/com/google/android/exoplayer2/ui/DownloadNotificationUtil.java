// Stand-in for ExoPlayer's ui.DownloadNotificationUtil: builds the download notifications (progress, completed,
// failed) with NotificationCompat.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.google.android.exoplayer2.offline.DownloadManager.TaskState;

public final class DownloadNotificationUtil {

    public static Notification buildProgressNotification(Context context, int smallIcon, String channelId,
                                                         PendingIntent contentIntent, String message, TaskState[] taskStates) {
        int running = 0;
        float percentage = 0;
        for (TaskState task : taskStates) {
            if (task.state != TaskState.STATE_QUEUED && task.state != TaskState.STATE_STARTED) continue;
            running++;
            percentage += task.downloadPercentage;
        }
        // Titles are fixed English text in this stub, where ExoPlayer takes them from its own
        // string resources. Queued tasks count toward the total along with started ones, and their
        // percentages are averaged into a bar out of 100 that is never indeterminate.
        return builder(context, smallIcon, channelId, contentIntent, message,
                running == 0 ? "Downloads done" : "Downloading " + running)
                .setProgress(100, running == 0 ? 0 : (int) (percentage / running), false)
                .setOngoing(true)
                .build();
    }

    public static Notification buildDownloadCompletedNotification(Context context, int smallIcon, String channelId,
                                                                  PendingIntent contentIntent, String message) {
        return builder(context, smallIcon, channelId, contentIntent, message, "Download completed").build();
    }

    public static Notification buildDownloadFailedNotification(Context context, int smallIcon, String channelId,
                                                               PendingIntent contentIntent, String message) {
        return builder(context, smallIcon, channelId, contentIntent, message, "Download failed").build();
    }

    private static NotificationCompat.Builder builder(Context context, int smallIcon, String channelId,
                                                      PendingIntent contentIntent, String message, String title) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);
    }
}
