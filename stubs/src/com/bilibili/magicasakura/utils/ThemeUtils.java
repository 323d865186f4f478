// Stand-in for MagicaSakura's ThemeUtils: getColorById resolves the colour resource through the SwitchColor the app
// sets (its theme's replacement colour), else as it is.
package com.bilibili.magicasakura.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class ThemeUtils {

    /** The app's colour replacement for the theme in use. */
    public interface SwitchColor {
        int replaceColorById(Context context, int colorId);
    }

    private static SwitchColor switchColor;

    public static void setSwitchColor(SwitchColor switchColor) {
        ThemeUtils.switchColor = switchColor;
    }

    public static int getColorById(Context context, int colorId) {
        return switchColor != null ? switchColor.replaceColorById(context, colorId) : ContextCompat.getColor(context, colorId);
    }
}
