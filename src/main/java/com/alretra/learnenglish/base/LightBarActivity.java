package com.alretra.learnenglish.base;

import android.os.Bundle;

import com.alretra.learnenglish.utils.ActivityUtils;

/**
 * A BaseActivity with a white status bar and dark status bar icons (API 23 and up).
 */
public abstract class LightBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setLightStatusBar(this);
    }
}
