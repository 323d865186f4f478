// Stand-in for Walle's WalleChannelReader (reads a channel written into the APK signing block). No channel is
// written into this package, so the reader answers the default the caller gives (null where it gives none).
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
