/*
 * Decides whether the app should be treated as in the background. It finds this app's process
 * among the running processes, then combines the process importance with the lock screen state.
 */
package com.alretra.learnenglish.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class AppStateUtils {

    /**
     * 应用进程不在前台/可见状态，或屏幕处于锁定时返回 true
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList)  {
            // Matches on a process name equal to the package name, so only the main process is
            // considered and processes with other names are skipped.
            if (TextUtils.equals(runningAppProcessInfo.processName, context.getPackageName())) {
                boolean isBackground = (
                        (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) &&
                        (runningAppProcessInfo.importance!= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                                );
                // A locked screen counts as background even when the process itself is foreground.
                boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                return (isBackground || isLocked);
            }
        }
        // Reached when no running process has the package name; the app is then reported as not in
        // the background.
        return false;
    }
}
