/*
 * Runs one update check that compares version names and, on a mismatch, offers to open a fixed
 * download page in the browser with the download notification shown; the caller only decides
 * whether the update is forced.
 */
package com.alretra.learnenglish.utils.update;

import android.app.Activity;

/**
 * 版本更新工具类
 */
public class UpdateHelper {

    /**
     * 检查版本更新
     */
    public static void checkForUpdate(Activity context, Boolean forceUpdate) {
        UpdateChecker.create(context)
                .setCheckMode(UpdateChecker.CHECK_BY_NAME)
                .setDownloadUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.alretra.learnenglish")
                .setNotificationVisible(true)
                .setActionType(UpdateChecker.ACTION_OPEN_BROWSER)
                .setForceUpdate(forceUpdate)
                .check();
    }
}
