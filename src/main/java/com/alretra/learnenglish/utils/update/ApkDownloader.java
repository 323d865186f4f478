/*
 * Starts an APK download through the system DownloadManager into the root of external storage. If
 * building or enqueueing the request throws, it sends the URL to a browser instead. downloadApk
 * reads the shared UpdateChecker.notificationVisible flag to decide whether the download
 * notification is hidden. It records the target path and queue id in static fields that each new
 * request overwrites.
 */
package com.alretra.learnenglish.utils.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import java.io.File;

/**
 * apk下载类
 */
public class ApkDownloader {

    /**
     * Absolute path of the last requested APK; it is set before enqueueing, so it holds a value
     * even if enqueue then throws.
     */
    public static String downloadPath;
    /**
     * Queue id returned by the last successful enqueue; -1 until one succeeds.
     */
    public static long downloadId = -1;

    /**
     * 通过浏览器打开下载地址
     */
    public static void openUrl(Context context, String browserUrl) {
        Uri uri = Uri.parse(browserUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed so the intent can be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通过系统默认的DownloadManager下载，失败时改用浏览器
     */
    public static void downloadApk(final Context context, String apkUrl, String fileName, String title) {
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        try {
            Uri uri = Uri.parse(apkUrl);
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(title);

            if (!UpdateChecker.notificationVisible) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }

            String state = Environment.getExternalStorageState();
            // Without mounted external storage the method returns quietly: no download starts and,
            // since nothing is thrown, there is no browser fallback either.
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Logger.i("没有SD卡");
                return;
            }
            downloadPath=Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+fileName;
            // Removes any earlier file of the same name first; the result is ignored, and false
            // only means nothing was there.
            deleteFile(downloadPath);
            request.setDestinationUri(Uri.fromFile(new File(downloadPath)));
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            openUrl(context, apkUrl);
        }
    }

    private static boolean deleteFile(String filePath){//删除指定路径下的文件
        return new File(filePath).delete();
    }

}
