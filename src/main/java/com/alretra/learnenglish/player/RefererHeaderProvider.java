/*
 * Supplies HTTP headers for cached media requests: each call returns a new map holding one fixed
 * referer header, whatever the url argument is.
 */
package com.alretra.learnenglish.player;

import com.danikula.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

public class RefererHeaderProvider implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("referer", "media.example");
        return params;
    }
}
