/*
 * Builds one shared OkHttpClient and a Retrofit implementation of INet, created lazily the first
 * time instance is read. The client has fixed timeouts, a disk cache under the app cache
 * directory, an in-memory cookie jar keyed by host and a UrlIntercepter. The companion values are
 * set before the constructor runs, because instance is reached through the companion.
 * MyApplication.instance must already be set by that point.
 */
package com.alretra.learnenglish.repository

import com.alretra.learnenglish.MyApplication
import com.alretra.manager.net.UrlIntercepter
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RxNet {
    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so only one RxNet is built even if several
         * threads read this at first access.
         */
        val instance: RxNet by lazy {
            RxNet()
        }
        /**
         * 50 * 1024 * 1024 = 52,428,800 bytes.
         */
        private var CACHE_SIZE: Int = 50 * 1024 * 1024 // 50Mb
        private var CONNECT_TIMEOUT: Int = 5
        private var READ_TIMEOUT: Int = 10

        private var WRITE_TIMEOUT: Int = 10

        // 共享链接
        var shareUrl: String = "http://app.example/ChildEnglishDownHtml/index.html?userId="
            private set
        /**
         * Chosen once when the companion is initialised, so changing isDebug later does not change
         * the base URL.
         */
        val BASE_URL: String =
            if (MyApplication.isDebug) "http://test.example:9999/ce/" else "http://app.example:8888/ce/"

        val ImageCode = BASE_URL + "getMageCode"
        val cookieStore = HashMap<String, MutableList<Cookie>>()

        init {
            CONNECT_TIMEOUT = 5
            READ_TIMEOUT = 10
            WRITE_TIMEOUT = 10
            CACHE_SIZE = 50 * 1024 * 1024 // 50Mb
            shareUrl = "http://app.example/ChildEnglishDownHtml/index.html?userId="
        }
    }

    val iRxNet: INet
    private val cachePath: String = MyApplication.instance.cacheDir.absolutePath + "/okhttp"
    val client: OkHttpClient


    init {
        val cacheFile = File(cachePath)
        if (!cacheFile.exists()) {
            // The cache needs this directory. mkdir creates only the final "okhttp" level inside
            // the existing cache directory.
            cacheFile.mkdir()
        }
        client = OkHttpClient.Builder()
            // 设置超时
            .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)

            // 设置缓存
            .cache(Cache(cacheFile, CACHE_SIZE.toLong()))

            // Cookies are kept in memory per host; a response's cookies replace only those of the same name, domain and path
            .cookieJar(object : CookieJar {
                @Synchronized
                override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
                    // Example: if a and b are stored and the response sets a new b with the same
                    // domain and path, kept is [a] and the result is [a, new b].
                    val kept = cookieStore[url.host()].orEmpty().filter { old -> cookies.none { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() } }
                    cookieStore[url.host()] = (kept + cookies).toMutableList()
                }

                @Synchronized
                override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
                    // Lookup is by exact host, so cookies saved for one host are not sent to its
                    // subdomains. An empty list is returned when none are stored.
                    val cookies = cookieStore[url.host()]
                    return cookies ?: ArrayList()
                }

            })
            // 添加拦截器
            .addInterceptor(UrlIntercepter())
            .build()


        // The RxJava2 adapter lets INet methods return Rx types, and Gson converts request and
        // response bodies.
        iRxNet = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            )
            .addConverterFactory(
                GsonConverterFactory.create()
            )
            .client(client)
            .build().create(INet::class.java)
    }


}
