// Stand-in for Umeng U-Share's UMShareAPI (sign-in through QQ/WeChat). No QQ or WeChat client is installed on this
// machine: isInstall answers false, and a sign-in is answered on the main looper with onStart then onError, never
// onComplete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Whether the platform's client app is installed: none is, here. */
    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        return false;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final boolean auth = config.needAuthOnGetUserInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException(
                        "no " + platform.getName() + " client is installed" + (auth ? " to authorize" : "")));
            }
        });
    }

    /** No client flow is ever started, so no result belongs to this API. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult " + requestCode + "/" + resultCode + ": no sign-in or share pending");
    }
}
