/*
 * Offers two ways to ask whether the app may post notifications, both using reflection on hidden
 * platform members. isNotificationOpEnabled reads the OP_POST_NOTIFICATION op code from
 * AppOpsManager and calls checkOpNoThrow for this app's uid and package, returning false if any
 * reflective step fails. areNotificationsEnabled asks the notification service directly about a
 * given package and returns true on failure. The two methods therefore lean in opposite directions
 * when reflection is blocked.
 */
package com.alretra.learnenglish.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 消息通知
 *
 */
public class NotificationUtils {

    /**
     * Suppresses lint's API-level warning for the AppOpsManager use below.
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationOpEnabled(Context context) {
        boolean result = false;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            // Looks the class up by its own name, which yields the same Class object as
            // AppOpsManager.class.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(
                    CHECK_OP_NO_THROW_NAME, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);
            // The field is static, so the argument passed to get is ignored; the value read is the
            // op code.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts; any other mode returned gives false.
            result = (Integer) checkOpNoThrowMethod.invoke(manager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Still false here if any reflection step threw.
        return result;
    }

    public static boolean areNotificationsEnabled(Context context, String packageName) {
        boolean areEnabled = true;
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Reflects into the manager's hidden service object, then calls its per-package check
            // with that package's uid.
            Method method = nm.getClass().getDeclaredMethod("getService");
            method.setAccessible(true);
            Object notificationManager = method.invoke(nm);
            Method areEnabledForPackage = notificationManager
                    .getClass()
                    .getDeclaredMethod("areNotificationsEnabledForPackage",
                            String.class, int.class);
            areEnabledForPackage.setAccessible(true);
            // An unknown package throws NameNotFoundException, which the catch below turns into a
            // true result.
            int uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            return (boolean) areEnabledForPackage.invoke(notificationManager, packageName, uid);
        } catch (Exception e) {
            // 反射调用失败时默认视为已开启
        }
        // Reached only after an exception, because the try block returns on success, so this
        // always returns true.
        return areEnabled;
    }

    /**
     * Names of hidden members looked up by reflection; if a lookup fails, isNotificationOpEnabled
     * catches the exception and returns false.
     */
    private static final String CHECK_OP_NO_THROW_NAME = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";
}
