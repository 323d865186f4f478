package com.alretra.learnenglish.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Strings in the private preferences file of the given name.
 */
public class SpUtils {

    /**
     * Null when the key is not stored.
     */
    public static String getValue(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveMap(Context context, String file, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
