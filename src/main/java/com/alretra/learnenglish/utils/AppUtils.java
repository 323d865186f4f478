/*
 * Holds static helpers for logging in again and for the app's version. autoLogin sends its request
 * on the io scheduler and handles the answer on the main thread, so both saving the user and the
 * toast run there. getAppVersion and getPackageCode each read one field from the same PackageInfo
 * lookup of the app's own package.
 */
package com.alretra.learnenglish.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.orhanobut.logger.Logger;
import com.alretra.learnenglish.bean.BaseBean;
import com.alretra.learnenglish.bean.UserInfo;
import com.alretra.learnenglish.repository.RxNet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppUtils {

    /**
     * Logs in again with the stored session and saves the user it returns; a refusal shows the
     * server's word on the activity.
     */
    public static void autoLogin(final Activity activity) {
        RxNet.Companion.getInstance().getIRxNet().autoLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<UserInfo>>() {
                    @Override
                    public void accept(BaseBean<UserInfo> bean) {
                        // A positive re counts as success. A re of zero or below shows the
                        // server's word and leaves the saved user as it was.
                        if (bean.getRe() > 0) {
                            UserPreferences.getInstance().saveUserInfo(bean.getData());
                        } else {
                            ToastUtils.showCustomToast(activity, bean.getWord());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed request is only logged; the user sees nothing and nothing is
                        // saved.
                        Logger.e(e.toString());
                    }
                });
    }

    /**
     * The installed version name, e.g. "1.3.1".
     */
    public static String getAppVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getPackageCode(Context context) {
        // The integer version code, read from the same PackageInfo as the name.
        return packageInfo(context).versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for no extra sections, only the basic fields such as version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The package asks about itself, so it is always installed.
            throw new IllegalStateException(e);
        }
    }
}
