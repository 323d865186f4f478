// Stand-in for ExoPlayer's util.Util: the two helpers the app's download service uses.
package com.google.android.exoplayer2.util;

import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static String fromUtf8Bytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
