/*
 * Shows short messages as toasts. showToast and showAppToast share one cached Toast through a weak
 * reference, so a new message replaces the text of that toast while it is still held instead of
 * making another. showLongToast and showCustomToast build a fresh toast on each call, and the
 * custom one uses the toast_item layout.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.R;

import java.lang.ref.WeakReference;

public class ToastUtils {

    /**
     * Weak, so a toast that nothing else refers to can be garbage-collected; once the reference is
     * cleared, the next call builds a new toast.
     */
    private static WeakReference<Toast> lastToast = new WeakReference<>(null);

    public static void showToast(Context context, String text) {
        Toast toast = lastToast.get();
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            lastToast = new WeakReference<>(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showAppToast(String message){
        // Empty messages are ignored; the application instance serves as the context, so no
        // Activity is needed.
        if (message.isEmpty()) {
            return;
        }
        Toast toast = lastToast.get();
        if (toast == null) {
            toast = Toast.makeText(MyApplication.instance, message, Toast.LENGTH_SHORT);
            lastToast = new WeakReference<>(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showNetworkError(Context context){
        ToastUtils.showCustomToast(context, "网络连接失败");
    }

    public static void showLongToast(Context context, String text){
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showCustomToast(Context context, String text) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_item, null);
        TextView tvToast = toastView.findViewById(R.id.tvToast);
        tvToast.setText(text);

        // The Toast is built on the application context, while its layout is inflated from the
        // given context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

}
