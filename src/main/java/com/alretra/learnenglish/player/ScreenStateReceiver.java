/*
 * Keeps the application-wide lock flag in step with the screen: screen-off sets it true, screen-on
 * and user-present clear it, and any other broadcast action leaves it unchanged.
 */
package com.alretra.learnenglish.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.alretra.learnenglish.MyApplication;

public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Logger.i("ACTION_SCREEN_ON");
            MyApplication.Companion.setLock(false);
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Logger.i("ACTION_SCREEN_OFF");
            MyApplication.Companion.setLock(true);
        }
        // This check is separate from the screen-on check, so either broadcast on its own clears
        // the flag.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Logger.i("ACTION_USER_PRESENT");
            MyApplication.Companion.setLock(false);
        }
    }
}
