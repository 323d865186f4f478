/*
 * Collects a mobile number and password for an existing account and posts them as an
 * EventLoginRemindBean on the default EventBus; the dialog does not log in itself. The number
 * passed to the constructor pre-fills the mobile field, and the user can edit it. Login posts type
 * 1 with both trimmed values, and cancel posts type 3. onCreate applies the pink theme and
 * no-title window; initViews then inflates the layout, wires the buttons and sizes the window to
 * 70% of the screen width.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretra.learnenglish.R;
import com.alretra.learnenglish.bean.UserInfo;
import com.alretra.learnenglish.eventbusbean.EventLoginRemindBean;
import com.alretra.learnenglish.login.LoginViewModel;
import com.alretra.learnenglish.utils.DeviceUtils;
import com.alretra.learnenglish.utils.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the entered mobile and password as an event.
 */
public class OldUserLoginDialog extends Dialog {

    private Context context;
    private LoginViewModel loginViewModel;
    private UserInfo userInfo;
    /**
     * Only pre-fills the mobile field. The value posted on login is read again from that field, so
     * any edit the user made is what gets sent.
     */
    private String mobile;

    public OldUserLoginDialog(Context context,String userMobile) {
        super(context);
        this.context = context;
        this.mobile = userMobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is switched on the context before inflation so the pink styles apply to the
        // inflated views.
        if (ThemeUtils.getThemeIndex(context) == 2) {
            context.setTheme(R.style.PinkLightThemeWhiteBg);
        }
        // Has to happen before setContentView inside initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transParent);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_olduser, null);
        setContentView(view);

        LinearLayout llMobilePwd = view.findViewById(R.id.llMobilePwd);
        Button btnLoginRemindCancel = view.findViewById(R.id.btnLoginRemindCancel);
        Button btnLoginRemindLogin = view.findViewById(R.id.btnLoginRemindLogin);
        // Declared final so the anonymous click listener below can read the field's text when
        // login is pressed.
        final EditText etLoginRemindMobile = view.findViewById(R.id.etLoginRemindMobile);
        final EditText etLoginRemindPwd = view.findViewById(R.id.etLoginRemindPwd);
        TextView tvLoginTopBg = view.findViewById(R.id.tv_dialog_login_top_bg);

        etLoginRemindMobile.setText(mobile);

        if (ThemeUtils.getThemeIndex(context) == 2) {
            if (DeviceUtils.isPad(context)) {
                tvLoginTopBg.setBackgroundResource(R.mipmap.pad_pink_dialog_top);
                btnLoginRemindLogin.setBackgroundResource(R.mipmap.pad_pink_dialog_btn);
            } else {
                tvLoginTopBg.setBackgroundResource(R.mipmap.pink_dialog_top);
                btnLoginRemindLogin.setBackgroundResource(R.mipmap.pink_dialog_btn);
            }
        }

        btnLoginRemindCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends type 3 with no credentials, the same code LoginRemindDialog uses
                // for cancel, so receivers tell cancel from login only by type.
                EventLoginRemindBean event = new EventLoginRemindBean();
                event.type = 3;
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
        btnLoginRemindLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming drops spaces at both ends, so " 123 " is sent as "123". A blank field
                // is posted as an empty string.
                String mobile = etLoginRemindMobile.getText().toString().trim();
                String pwd = etLoginRemindPwd.getText().toString().trim();
                EventLoginRemindBean event = new EventLoginRemindBean();
                // The event's mobile field carries the mobile and pwd carries the password;
                // type 1 marks a login request, so receivers should read these fields only when
                // type is 1.
                event.mobile = mobile;
                event.pwd = pwd;
                event.type = 1;
                EventBus.getDefault().post(event);
                // The dialog closes straight after posting, whatever the receiver later does with
                // the credentials.
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度全屏*0.7
        double widthMetrics = context.getResources().getDisplayMetrics().widthPixels * 0.7;
        // Uses the same width rule as the other dialogs: 70% of the screen width, so 1080 px gives
        // 756 px.
        lp.width = (int) widthMetrics;
        dialogWindow.setAttributes(lp);
    }

}
