/*
 * Converts between dp, sp and pixels using the context's DisplayMetrics, and reads screen, window
 * and system bar sizes. Bar heights come from the framework's own dimension resources, looked up
 * by name. The navigation bar height is returned only when hasNavigationBar confirms the bar is
 * shown, combining a framework boolean with a system property override read through reflection.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 设备屏幕分辨率、显示密度等操作类。
 *
 */
public final class ScreenUtils {

    /**
     * Adds 0.5 before truncating so the result rounds to nearest: 10 dp at density 1.5 is 15.0,
     * giving 15, and 3 dp at 1.5 is 4.5, giving 5.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics(context)) + 0.5);
    }

    public static int dp2px(Context context, int dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics(context)) + 0.5);
    }

    /**
     * Truncates rather than rounds: 5 px at density 1.5 is 3.33, giving 3.
     */
    public static int px2dp(Context context, int pxValue) {
        return (int) (pxValue / getDisplayMetrics(context).density);
    }

    /**
     * No rounding here, unlike dp2px: 11 sp at scaled density 1.5 is 16.5, giving 16.
     */
    public static int sp2px(Context context, int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getDisplayMetrics(context));
    }

    public static int px2sp(Context context, int pxValue) {
        return (int) (pxValue / getDisplayMetrics(context).scaledDensity);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Reads the decor view's laid-out size, so it gives 0 and 0 before the first layout pass.
     */
    public static int[] getContentSize(AppCompatActivity activity) {
        View view = activity.getWindow().getDecorView();
        return new int[]{view.getWidth(), view.getHeight()};
    }

    /**
     * Unlike getNavigationBarHeight, this uses the identifier without a check that it is greater
     * than 0.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so this returns 0 in that case and also
        // when no bar is shown.
        if (resourceId > 0 && hasNavigationBar(context)) return res.getDimensionPixelSize(resourceId);
        return 0;
    }

    private static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Starts from the framework's config flag, and stays false if that resource is absent.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (resourceId > 0) hasNavBar = res.getBoolean(resourceId);
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method m = clazz.getMethod("get", String.class);
            // SystemProperties is a hidden class, hence the reflection; since get is static, the
            // receiver argument is ignored.
            String navBarOverride = (String) m.invoke(clazz, "qemu.hw.mainkeys");
            // "1" (hardware keys) forces false and "0" forces true; any other value, or a failed
            // lookup, keeps the config value.
            if ("1".equals(navBarOverride)) hasNavBar = false;
            else if ("0".equals(navBarOverride)) hasNavBar = true;
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    /**
     * Metrics of the context's resources, which follow that context's configuration.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

}
