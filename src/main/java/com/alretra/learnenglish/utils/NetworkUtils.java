/*
 * Checks connectivity through ConnectivityManager and, when nothing is connected, shows an alert
 * that offers to open the system wireless settings. isWifiConnected looks only at the active
 * network, while isNetworkConnected scans every network and accepts any in the CONNECTED state.
 * showNetworkDialog relies on isNetworkConnected.
 */
package com.alretra.learnenglish.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alretra.learnenglish.R;

/**
 * 判断网络是否连接
 * 断开网络时显示
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network (getActiveNetworkInfo returns null), so being
        // offline and using mobile data both give false.
        return networkInfo!=null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if(connectivityManager == null) return  false;
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        // Connecting or suspended networks do not count; only State.CONNECTED returns true.
        if (networkInfo != null) {
            for(int i=0; i< networkInfo.length; i++) {
                if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showNetworkDialog(final Activity activity) {
        // Does nothing when a network is connected, so callers can invoke it unconditionally.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            TextView view = new TextView(activity);
            view.setText("当前没有可以使用的网络，请设置网络！");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.default_avatar)
                    .setTitle("网络状态提示").
                            setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        // Settings is started for a result with request code 0, so the activity's
                        // onActivityResult sees code 0 when the user returns.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /**
                             * 跳到网络配置界面
                             */
                            activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                        }
                    });
            // The dialog is left cancelable, so it can be dismissed without opening settings.
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
