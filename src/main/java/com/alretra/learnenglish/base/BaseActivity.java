package com.alretra.learnenglish.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alretra.learnenglish.R;
import com.alretra.learnenglish.ui.ChangeUIActivity;
import com.alretra.learnenglish.utils.LoadingDialog;
import com.alretra.learnenglish.utils.ToastUtils;

/**
 * Sets the layout of getContentView(), then runs initView() and initViewModel(). The title bar's
 * back button (R.id.activityBack, where the layout has one) shows when showBack() is true.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected LoadingDialog loadingDialog;

    private final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                onThemeChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        loadingDialog = LoadingDialog.getInstance(this);
        View back = findViewById(R.id.activityBack);
        if (back != null) {
            back.setVisibility(showBack() ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // ChangeUIActivity broadcasts a theme switch to every open screen.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(themeReceiver, new IntentFilter(ChangeUIActivity.UI_CHANGE_ACTION));
        initView();
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
        super.onDestroy();
    }

    /**
     * The same loading dialog as loadingDialog.
     */
    protected LoadingDialog getActivityHelper() {
        return loadingDialog;
    }

    public void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    /**
     * Called when the user picks another theme in ChangeUIActivity; the new index is already saved
     * in ThemeUtils, and the screen is rebuilt to take it.
     */
    protected void onThemeChanged() {
        recreate();
    }

    protected abstract int getContentView();

    protected abstract boolean showBack();

    protected abstract void initView();

    protected abstract void initViewModel();
}
