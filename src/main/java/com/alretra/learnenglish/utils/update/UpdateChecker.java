/*
 * Decides whether a newer app version exists and, if so, shows an update dialog whose confirm
 * button downloads the APK or opens the download URL in a browser. A caller gets an instance from
 * create(), which reads the installed version, then sets remote data and options through chained
 * setters, then calls check(). The dialog listeners read the instance fields when a button is
 * clicked, not when the dialog is built. Downloads go through ApkDownloader, which reads the
 * static notificationVisible flag set here. Off Wi-Fi, a second dialog must confirm the download.
 */
package com.alretra.learnenglish.utils.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orhanobut.logger.Logger;
import com.alretra.learnenglish.dialog.VersionUpdateDialog;

/**
 * 版本升级
 */
public class UpdateChecker {

    /**
     * Comparison modes for check(): by name any difference counts as an update, by code only a
     * larger remote code does.
     */
    public static final int CHECK_BY_NAME = 1001;
    public static final int CHECK_BY_CODE = 1002;

    /**
     * What the confirm button does: enqueue the APK through ApkDownloader, or hand downloadUrl to
     * a browser.
     */
    public static final int ACTION_DOWNLOAD = 1003;
    public static final int ACTION_OPEN_BROWSER = 1004;

    /**
     * Static and read by ApkDownloader, so setting it on one checker affects every later download
     * in the process.
     */
    public static boolean notificationVisible = true;

    private int checkMode = CHECK_BY_CODE;
    private int actionType = ACTION_DOWNLOAD;
    /**
     * With the default 0, CHECK_BY_CODE finds no update for any installed code of 0 or more.
     */
    private int remoteVersionCode = 0;
    private String downloadUrl = "";

    private Activity activity;
    private String remoteVersionName = "";
    private boolean forceUpdate = false;
    /**
     * These defaults stay if the package lookup fails, leaving code 0 and an empty name.
     */
    private int localVersionCode = 0;
    private String localVersionName = "";

    private String title = "";

    private UpdateChecker(Activity context) {
        activity = context;
        // The local version is read once here; the setters only change the remote side and the
        // options.
        readLocalVersion(context);
    }

    /**
     * 创建实例
     */
    public static UpdateChecker create(Activity context) {
        return new UpdateChecker(context);
    }

    /**
     * 设置检查更新模式
     */
    public UpdateChecker setCheckMode(int mode) {
        checkMode = mode;
        return this;
    }

    /**
     * 设置下载路径
     */
    public UpdateChecker setDownloadUrl(String url) {
        this.downloadUrl = url;
        return this;
    }


    /**
     * 设置点击模式：1004表示打开手机浏览器
     */
    public UpdateChecker setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }


    /**
     * 设置下载通知是否显示
     * true：表示显示
     */
    public UpdateChecker setNotificationVisible(boolean visibility) {
        // Writes the shared static, not an instance field, so the value outlives this checker.
        UpdateChecker.notificationVisible = visibility;
        return this;
    }

    /**
     * 设置标题
     */
    public UpdateChecker setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置远程版本代码
     */
    public UpdateChecker setRemoteVersionCode(int versionCode) {
        remoteVersionCode = versionCode;
        return this;
    }


    /**
     * 设置远程版本名称
     */
    public UpdateChecker setRemoteVersionName(String versionName) {
        remoteVersionName = versionName;
        return this;
    }

    /**
     * 是否强制更新
     */
    public UpdateChecker setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * 读取本地版本信息
     */
    private void readLocalVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // Flags 0 asks for the basic PackageInfo, which already carries versionName and
            // versionCode.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            localVersionName = info.versionName;
            localVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    public void check() {
        // A mode other than the two constants matches no case, so check() then does nothing.
        switch (checkMode) {
            case CHECK_BY_CODE:
                // Example: remote 12 against local 11 shows the dialog; a remote code of 11 or
                // less only logs.
                if (remoteVersionCode > localVersionCode) {
                    doUpdate();
                } else {
                    Logger.i("当前版本是最新版本"+remoteVersionCode+"/"+remoteVersionName);
                }
                break;

            case CHECK_BY_NAME:
                 // Plain string inequality with no ordering, so a remote name lower than the local
                 // one also shows the dialog.
                 if (!remoteVersionName.equals(localVersionName)) {
                    doUpdate();
                } else {
                    Logger.i("当前版本是最新版本"+remoteVersionCode+"/"+remoteVersionName);
                }
                break;
        }
    }

    private void doUpdate() {
        promptUpdate();
    }

    /**
     * 更新对话框提示
     */
    private void promptUpdate() {
        // forceUpdate picks the dialog: the forced one adds an exit on button code 0 and finishes
        // the activity after opening the browser.
        if (forceUpdate) {
            showForceDialog();
        } else {
            showNormalDialog();
        }
    }

    private void showNormalDialog() {
        // Only button code 1 runs code here; any other code does nothing in this listener.
        VersionUpdateDialog updateDialog = new VersionUpdateDialog(activity, new OnDialogButtonListener() {
            @Override
            public void onButtonClick(int button) {
                switch (button) {
                    case 1:
                        if (actionType == ACTION_DOWNLOAD) {
                            // On Wi-Fi the download starts at once; otherwise a second dialog has
                            // to confirm it first.
                            if (isWifiConnected(activity)) {
                                // The same file name every time, so ApkDownloader deletes the
                                // previous download at that path before the new one.
                                String fileName = "app-online-release.apk";
                                String title = remoteVersionName;
                                ApkDownloader.downloadApk(activity, downloadUrl, fileName, title);
                            } else {
                                VersionUpdateDialog updateDialog = new VersionUpdateDialog(activity, new OnDialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int button) {
                                        switch (button) {
                                            case 1:
                                                String fileName = "app-online-release.apk";
                                                String title = remoteVersionName;
                                                ApkDownloader.downloadApk(activity, downloadUrl, fileName, title);
                                                break;
                                            default:
                                                // forceUpdate was false when this normal dialog was
                                                // chosen, so declining finishes the activity only if
                                                // it has been set since.
                                                if (forceUpdate) {
                                                    activity.finish();
                                                }
                                                break;
                                        }
                                    }
                                });
                                updateDialog.show();
                            }
                        } else if (actionType == ACTION_OPEN_BROWSER) {
                            ApkDownloader.openUrl(activity, downloadUrl);
                        }
                        break;
                }
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    private void showForceDialog() {
        VersionUpdateDialog updateDialog = new VersionUpdateDialog(activity, new OnDialogButtonListener() {
            @Override
            public void onButtonClick(int button) {
                switch (button) {
                    case 1:
                        if (actionType == ACTION_DOWNLOAD) {
                            if (isWifiConnected(activity)) {
                                String fileName = "app-online-release.apk";
                                String title = remoteVersionName;
                                ApkDownloader.downloadApk(activity, downloadUrl, fileName, title);
                            } else {
                                VersionUpdateDialog updateDialog = new VersionUpdateDialog(activity, new OnDialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int button) {
                                        switch (button) {
                                            case 1:
                                                String fileName = "app-online-release.apk";
                                                String title = remoteVersionName;
                                                ApkDownloader.downloadApk(activity, downloadUrl, fileName, title);
                                                break;
                                            default:
                                                // In the forced flow, declining the second dialog
                                                // finishes the activity.
                                                if (forceUpdate) {
                                                    activity.finish();
                                                }
                                                break;
                                        }
                                    }
                                });
                                updateDialog.show();
                            }
                        } else if (actionType == ACTION_OPEN_BROWSER) {
                            ApkDownloader.openUrl(activity, downloadUrl);
                            // Opening the browser in the forced flow also finishes the activity.
                            activity.finish();
                        }
                        break;
                    case 0:
                        // Button code 0 ends the whole process, not just this activity.
                        System.exit(0);
                        break;
                }
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    /**
     * 判断网络是否是Wifi
     */
    public static boolean isWifiConnected(Context context) {
        // Returns false when the service is unavailable, when no network is active, or when the
        // active network is not Wi-Fi.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
}
