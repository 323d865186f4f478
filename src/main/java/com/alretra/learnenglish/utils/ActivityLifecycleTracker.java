/*
 * Counts activity lifecycle transitions in static fields so any code can ask whether some activity
 * is started or resumed without holding activity references. The callbacks only increment
 * counters, and the two static queries compare matching pairs. The counts move only once an
 * instance is registered with the Application as its lifecycle callbacks.
 */
package com.alretra.learnenglish.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 判断 APP 是否在前台
 *
 */

public class ActivityLifecycleTracker  implements  Application.ActivityLifecycleCallbacks {
    private static int startedCount = 0;
    private static int resumedCount = 0;
    private static int pausedCount = 0;
    private static int stoppedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    /**
     * True while more starts than stops have been seen; for example, 3 starts and 2 stops means
     * one activity is still started.
     */
    public static boolean hasStartedActivity() {
        return (startedCount > stoppedCount);
    }

    public static boolean hasResumedActivity() {
        return (resumedCount > pausedCount);
    }
}
