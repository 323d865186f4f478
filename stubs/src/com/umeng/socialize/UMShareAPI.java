// Stand-in for Umeng U-Share's UMShareAPI (sign-in through QQ/WeChat). isInstall asks the device's package manager for
// the platform's client; a sign-in is answered on the main looper with onStart, then onComplete (the uid made for this
// install and kept in its preferences, a name) where the client is installed, else onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Whether the platform's client app is installed: QQ's for QQ and Qzone, WeChat's for WeChat and moments. */
    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        String client = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            context.getPackageManager().getPackageInfo(client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final boolean auth = config.needAuthOnGetUserInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (isInstall(activity, platform)) {
                    SharedPreferences sp = activity.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
                    String uid = sp.getString(platform.getName(), null);
                    if (uid == null) sp.edit().putString(platform.getName(), uid = UUID.randomUUID().toString()).apply();
                    Map<String, String> data = new HashMap<>();
                    data.put("uid", uid);
                    data.put("name", platform.getName() + "_" + uid.substring(0, 6));
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
                } else listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException(
                        "no " + platform.getName() + " client is installed" + (auth ? " to authorize" : "")));
            }
        });
    }

    /** No client flow is ever started, so no result belongs to this API. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult " + requestCode + "/" + resultCode + ": no sign-in or share pending");
    }
}
