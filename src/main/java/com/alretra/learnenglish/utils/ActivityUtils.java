/*
 * Static Android helpers for screen width, dp-to-pixel conversion, status bar and full-screen
 * flags, hiding the keyboard, and app cache handling. calculateCacheSize and clearCache wrap their
 * disk work in Observables, so nothing is read or deleted until something subscribes. Both walk
 * the app cache directory and the external files directory through the recursive getFolderSize and
 * deleteRecursively.
 */
package com.alretra.learnenglish.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.File;

public class ActivityUtils {

    //屏幕宽度
    public static int getScreenWidth(Activity mActivity) {
        return mActivity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int dipToPx(Context context, float dip) {
        if (context != null) {
            // Scales by the display density and truncates the fraction in the cast; for example,
            // 8dp at density 2.0 gives 16px. A null context gives 0.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }

    public static void setLightStatusBar(Activity activity){
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is available from API 23 (M); on older versions the
        // status bar is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // white status bar with dark icons
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    public static Observable calculateCacheSize(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Float> e) throws Exception {
                long cacheSize = getFolderSize(context.getCacheDir());
                long externalCacheSize = getFolderSize(context.getExternalFilesDir(null));
                // The byte total of both directories is divided by 1024*1000; for example,
                // 2,048,000 bytes becomes 2.0.
                float acSize = (cacheSize + externalCacheSize)/(1024*1000f);
                Logger.e(""+acSize);
                e.onNext(acSize);
            }
        });
    }

    public static Observable clearCache(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Clears Glide's disk cache, then deletes the files under both directories; the
                // directories stay.
                Glide.get(context).clearDiskCache();
                File cacheDir = context.getCacheDir();
                if (cacheDir.isDirectory()) {
                    deleteRecursively(cacheDir);
                }
                File externalCacheDir = context.getExternalFilesDir(null);
                if (externalCacheDir.isDirectory()) {
                    deleteRecursively(externalCacheDir);
                }
                // True is emitted only after both directories are walked; an exception thrown
                // above reaches the subscriber as an error instead.
                e.onNext(true);
                e.onComplete();
            }
        });
    }

    // deletes the files below a directory; directories themselves are kept
    public static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; ++i) {
                deleteRecursively(files[i]);
            }
        } else {
            f.delete();
        }
    }

    /**
     * Adds up the lengths of all plain files at any depth below a directory; given a plain file,
     * it returns only that file's length.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; ++i) {
                size +=  (getFolderSize(files[i]));
            }
        } else {
            size += file.length();
        }
        return size;
    }

    public static void hideKeyboard(Activity activity){
        //隐藏软键盘
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // This call needs the focused view's window token; with no focused view the call
            // throws, and the catch below logs the exception.
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public static void setFullScreenLayout(Window window) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the layout insets fixed while the bars show or hide.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
