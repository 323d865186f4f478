package com.alretra.learnenglish.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alretra.learnenglish.R;

/**
 * Sets the layout of getLayoutId() under a status bar in the theme colour, then runs initView()
 * and initData(). The title bar's back button (R.id.activityBack) shows when isToolbarEnabled()
 * is true.
 */
public abstract class LegacyStatusBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        View back = findViewById(R.id.activityBack);
        if (back != null) {
            back.setVisibility(isToolbarEnabled() ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initView();
        initData();
    }

    protected abstract boolean isToolbarEnabled();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();
}
