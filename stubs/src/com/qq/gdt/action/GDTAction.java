// Stand-in for the GDT Action SDK's GDTAction (ad conversion tracking): reports nothing, only logs the action.
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {
    public static void logAction(String actionType) {
        Log.i("GDTAction", "action " + actionType);
    }
}
