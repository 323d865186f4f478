/*
 * Shows an app update prompt that switches between a forced-update panel and an optional one,
 * based on a must-update flag held in MyApplication. When the isSplashId preference equals 1, that
 * flag is first refreshed from the isMustUpdate preference, which defaults to true. Both update
 * buttons notify the listener with 1 and then cancel the dialog, while the skip button only
 * dismisses it. The change log text comes from the userDes preference.
 */
package com.alretra.learnenglish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.R;
import com.alretra.learnenglish.bean.UserInfo;
import com.alretra.learnenglish.utils.DeviceUtils;
import com.alretra.learnenglish.utils.ThemeUtils;
import com.alretra.learnenglish.utils.UserPreferences;
import com.alretra.learnenglish.utils.update.OnDialogButtonListener;
import com.alretra.library.adapter.SharedPrefsHelper;

public class VersionUpdateDialog extends Dialog {

    private Context context;
    private UserInfo userInfo;
    /**
     * Supplied by the caller and called with 1 from both update buttons; skipping never calls it.
     */
    OnDialogButtonListener listener;

    public VersionUpdateDialog(Context context, OnDialogButtonListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews inflates from this context, so the pink styles apply.
        if (ThemeUtils.getThemeIndex(context) == 2) {
            context.setTheme(R.style.PinkLightThemeWhiteBg);
        }
        // Must come before setContentView in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transParent);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
        setContentView(view);
        LinearLayout forceUpdate = view.findViewById(R.id.llIsMustUpdate);
        LinearLayout notForceUpdate = view.findViewById(R.id.llNoMustUpdate);

        // Defaults to 0 when absent, so the flag is refreshed from preferences only when this
        // preference was stored as 1. Otherwise the value already held in MyApplication decides
        // which panel shows.
        int stateId = (Integer) SharedPrefsHelper.getValue(context, "isSplashId", Integer.valueOf(0));
        if (stateId == 1) {
            boolean isMustUpdate = (Boolean) SharedPrefsHelper.getValue(context, "isMustUpdate", Boolean.valueOf(true));//默认全是更新
            MyApplication.Companion.setBMustUpdate(isMustUpdate);
        }
        // Exactly one of the two panels is visible: the forced one when the flag is true, the
        // optional one otherwise.
        if (MyApplication.Companion.isBMustUpdate()) {
            notForceUpdate.setVisibility(View.GONE);
            forceUpdate.setVisibility(View.VISIBLE);
        } else {
            forceUpdate.setVisibility(View.GONE);
            notForceUpdate.setVisibility(View.VISIBLE);
        }

        Button btnVersionJump = view.findViewById(R.id.btnVersionJump);
        Button btnVersionUpdate = view.findViewById(R.id.btnVersionUpdate);
        TextView changeLog = view.findViewById(R.id.tvVersionContent);
        Button forceUpdateButton = view.findViewById(R.id.btnMustUpdate);
        ImageView imageView = view.findViewById(R.id.ivVersionImg);

        // The pink theme recolours the forced panel's background, the image and the update button,
        // and tablets get the pad image variants.
        if (ThemeUtils.getThemeIndex(context) == 2) {
            if (DeviceUtils.isPad(context)) {
                forceUpdate.setBackgroundColor(Color.parseColor("#fff0f1"));
                imageView.setBackgroundResource(R.mipmap.pad_pink_versionicon);
                btnVersionUpdate.setBackgroundResource(R.mipmap.pad_pink_version_button);
            } else {
                forceUpdate.setBackgroundColor(Color.parseColor("#fff0f1"));
                imageView.setBackgroundResource(R.mipmap.pink_versionicon);
                btnVersionUpdate.setBackgroundResource(R.mipmap.pink_version_button);
            }
        }

        btnVersionJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnVersionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener first, then cancel(), which also fires any registered
                // OnCancelListener before dismissing. The skip button uses dismiss() and fires no
                // cancel listener.
                listener.onButtonClick(1);
                cancel();
            }
        });
        forceUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(1);
                cancel();
            }
        });
        userInfo = UserPreferences.getInstance().getUserInfo();
        // The empty default means the change log view stays blank when no text has been stored.
        String change = (String) SharedPrefsHelper.getValue(context, "userDes", "");
        changeLog.setText(change);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        double widthMetrics = context.getResources().getDisplayMetrics().widthPixels * 0.7;
        // Width is 70% of the screen width, truncated: 1080 px gives 756 px.
        lp.width = (int) widthMetrics;
        dialogWindow.setAttributes(lp);
    }

    public void handleUpdateState(boolean bMustUpdate, String data) {

    }


}
