// Stand-in for Umeng U-Share's ShareAction. share() hands the page to the platform's client: the callback hears onStart,
// then onResult on the main looper where the client is installed (UMShareAPI.isInstall), else onError.
package com.umeng.socialize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Context context;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Context context) {
        this.context = context;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final String what = String.valueOf(media);
        if (listener == null) return;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                if (UMShareAPI.get(context).isInstall(context, target)) listener.onResult(target);
                else listener.onError(target, new IllegalStateException(
                        "no " + target.getName() + " client is installed; not shared: " + what));
            }
        });
    }
}
