// Stand-in for AndroidVideoCache's HeaderInjector: the headers to send for a URL (player/RefererHeaderProvider).
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
