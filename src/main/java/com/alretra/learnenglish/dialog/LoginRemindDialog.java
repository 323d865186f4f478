/*
 * Asks the user to log in and reports the answer as an EventLoginRemindBean on the default
 * EventBus rather than through a callback, so any subscriber registered at that moment receives
 * it. onCreate applies the pink theme when theme index 2 is active, drops the title and makes the
 * window background transparent. Only then does initViews inflate the layout. The login button
 * also writes the wxTag preference before it posts.
 */
package com.alretra.learnenglish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alretra.learnenglish.R;
import com.alretra.learnenglish.eventbusbean.EventLoginRemindBean;
import com.alretra.learnenglish.utils.DeviceUtils;
import com.alretra.learnenglish.utils.ThemeUtils;
import com.alretra.library.adapter.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Login prompt whose buttons report the choice through an event: type 2 for login, type 3
 * for cancel.
 */
public class LoginRemindDialog extends Dialog {

    /**
     * Used for inflation, theme checks, preference writes and display metrics; the dialog keeps no
     * other state.
     */
    private Context context;
    public LoginRemindDialog(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied to the context before initViews inflates from it, so the pink styles reach the
        // layout.
        if (ThemeUtils.getThemeIndex(context) == 2) {
            context.setTheme(R.style.PinkLightThemeWhiteBg);
        }
        // Has to come before setContentView inside initViews, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transParent);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_remind, null);
        setContentView(view);
        Button btnLoginRemindCancel = view.findViewById(R.id.btnLoginRemindCancel);
        Button btnLoginRemindSure = view.findViewById(R.id.btnLoginRemindLogin);
        // Looked up but never changed, so the text comes from the layout.
        TextView tvLoginRemindText = view.findViewById(R.id.tvLoginRemindText);
        TextView tvLoginTopBg = view.findViewById(R.id.tv_dialog_login_top_bg);
        if (ThemeUtils.getThemeIndex(context) == 2) {
            if (DeviceUtils.isPad(context)) {
                tvLoginTopBg.setBackgroundResource(R.mipmap.pad_pink_dialog_top);
                btnLoginRemindSure.setBackgroundResource(R.mipmap.pad_pink_dialog_btn);
            } else {
                tvLoginTopBg.setBackgroundResource(R.mipmap.pink_dialog_top);
                btnLoginRemindSure.setBackgroundResource(R.mipmap.pink_dialog_btn);
            }
        }

        btnLoginRemindCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLoginRemindBean event = new EventLoginRemindBean();
                event.type = 3;
                // Only the two buttons post events. Closing the dialog any other way, such as with
                // a back press, posts nothing, so subscribers get no answer at all.
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
        btnLoginRemindSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // wxTag is stored as 2 before the event goes out, so any receiver reading the
                // preference on type 2 already sees the new value.
                SharedPrefsHelper.putValue(context, "wxTag", Integer.valueOf(2));
                EventLoginRemindBean event = new EventLoginRemindBean();
                event.type = 2;
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度全屏*0.7
        double widthMetrics = context.getResources().getDisplayMetrics().widthPixels * 0.7;
        // Width is 70% of the screen, truncated: a 720 px screen yields 504 px.
        lp.width = (int) widthMetrics;
        dialogWindow.setAttributes(lp);
    }

}
