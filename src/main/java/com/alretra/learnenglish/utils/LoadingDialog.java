/*
 * Shows and hides one loading dialog fragment for the latest context. getInstance shares one
 * instance per context; show adds a LoadingDialogFragment to the activity's fragment manager and
 * remembers it, and dismiss, also reached by the back key through onKey, removes it and clears the
 * field.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.orhanobut.logger.Logger;
import com.alretra.learnenglish.MyApplication;

import java.lang.ref.WeakReference;

public class LoadingDialog implements DialogInterface.OnKeyListener {

    private static LoadingDialog   INSTANCE   = null;
    private static WeakReference<Context> contextRef = new WeakReference<>(null);
    private        LoadingDialogFragment dialogFragment;

    private LoadingDialog(Context mActivity) {
        contextRef = new WeakReference<>(mActivity);
    }

    public static LoadingDialog getInstance(Context context) {
        // A new context gets a fresh instance with no dialog; a dialog shown through the old
        // instance stays with it.
        if (context == contextRef.get())
            return INSTANCE;
        INSTANCE = new LoadingDialog(context);
        return INSTANCE;
    }

    public void show() {
        show("", false);
    }

    public void show(String msg) {
        show(msg, false);
    }

    public void show(String msg, boolean cancelable) {
        // Double-checked under the instance lock: while a dialog is showing, further show calls do
        // nothing, so the message is not updated.
        if (dialogFragment == null) {
            synchronized (this) {
                if (dialogFragment == null) {
                    AppCompatActivity context = (AppCompatActivity) contextRef.get();
                    // A collected or finishing activity falls back to the application's top
                    // activity.
                    if (context == null || context.isFinishing())
                        context = (AppCompatActivity) MyApplication.Companion.getTopActivity();
                    try {
                        // Any fragment already under this tag is removed first, so the manager
                        // holds one loading dialog.
                        Fragment oldFragment = context.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.class.getName());
                        if (oldFragment != null)
                            context.getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
                        dialogFragment = new LoadingDialogFragment();
                        dialogFragment.setMessage(msg);
                        dialogFragment.setCancelable(cancelable);
                        dialogFragment.show(context.getSupportFragmentManager(), LoadingDialogFragment.class.getName());
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            }
        }

    }

    public void dismiss() {
        if (dialogFragment != null) {
            synchronized (this) {
                if (dialogFragment != null) {
                    try {
                        dialogFragment.dismiss();
                    } catch (Exception e) {
                    } finally {
                        // Cleared even when dismiss throws, so the next show is never blocked.
                        dialogFragment = null;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
        // Back is consumed and closes the dialog; every other key returns false and is handled
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }
}
