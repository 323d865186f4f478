// Stand-in for AndroidVideoCache's HttpProxyCacheServer (a local caching proxy for videos). Nothing is cached and no
// proxy runs: getProxyUrl hands the URL back, so the player reads it straight from its server.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.headers.HeaderInjector;

public class HttpProxyCacheServer {
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        return url;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /** Headers would go with the proxy's requests; without a proxy the player sends its own. */
        public Builder headerInjector(HeaderInjector headerInjector) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
