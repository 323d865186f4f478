// Stand-in for MagicaSakura's ThemeUtils: getColorById resolves the colour resource (no theme switching).
package com.bilibili.magicasakura.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class ThemeUtils {

    public static int getColorById(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
