package com.alretra.learnenglish.player;

import com.a.a.b.b_2;

import java.util.HashMap;
import java.util.Map;

public class RefererHeaderProvider implements b_2 {
    @Override
    public Map<String, String> a(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("referer", "media.example");
        return params;
    }
}
