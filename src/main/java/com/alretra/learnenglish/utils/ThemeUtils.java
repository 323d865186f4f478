package com.alretra.learnenglish.utils;

import android.content.Context;

import com.alretra.library.adapter.SharedPrefsHelper;

/**
 * The theme the user picked in ChangeUIActivity: 1 green (the default), 2 pink.
 */
public class ThemeUtils {

    private static final String KEY_THEME_INDEX = "themeIndex";

    public static int getThemeIndex(Context context) {
        return (Integer) SharedPrefsHelper.getValue(context, KEY_THEME_INDEX, 1);
    }

    public static void setThemeIndex(Context context, int index) {
        SharedPrefsHelper.putValue(context, KEY_THEME_INDEX, index);
    }
}
