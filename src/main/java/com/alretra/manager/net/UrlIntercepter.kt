/*
 * Adds device, platform, login and app version headers to each outgoing OkHttp request, then
 * passes it on. The saved login code is read through SpUtils on every call, so a new value applies
 * to the next request.
 */
package com.alretra.manager.net

import com.orhanobut.logger.Logger
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.utils.AppUtils
import com.alretra.learnenglish.utils.SpUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UrlIntercepter : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var loginCode =
            SpUtils.getValue(MyApplication.instance, "userinfo", "loginCode")
        // A missing code becomes empty so that the isEmpty check and addHeader, which rejects null
        // values, do not fail.
        if (loginCode == null) {
            loginCode = ""
        }
        // The login code is a credential, so only whether one is set gets logged
        Logger.i("loginCode = " + if (loginCode.isEmpty()) "" else "***")
        Logger.i("ANDROID_ID = " + MyApplication.getAndroidId())
        // Builds a modified copy using addHeader, which keeps any existing headers with the same
        // name.
        val request = chain.request().newBuilder()
                .addHeader("deviceId", "AND" + MyApplication.getDeviceId())
                .addHeader("androidId", MyApplication.getAndroidId())
                .addHeader("platform", "Android")
                .addHeader("loginCode", loginCode)
                .addHeader("appVersion", "" + AppUtils.getAppVersion(MyApplication.instance))
                .build()
        Logger.i("MyApplication.DEVICE_ID = AND" + MyApplication.getDeviceId())
        Logger.i(request.url().toString())
        // Sends the copy with the added headers on down the chain.
        return chain.proceed(request)
    }
}
