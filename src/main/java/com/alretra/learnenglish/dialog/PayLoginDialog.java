/*
 * Suggests logging in before buying. Confirm opens LoginActivity and closes the dialog, while
 * cancel only closes it. onCreate sets the pink theme when theme index 2 is active and removes the
 * title. initViews then inflates the pay-login layout, recolours the header and confirm button,
 * wires both buttons and sets the window width to 70% of the screen.
 */
package com.alretra.learnenglish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alretra.learnenglish.R;
import com.alretra.learnenglish.login.LoginActivity;
import com.alretra.learnenglish.utils.DeviceUtils;
import com.alretra.learnenglish.utils.ThemeUtils;

public class PayLoginDialog extends Dialog {

    private Context context;
    private String  tip = "建议您登录/注册个人账号后再购买";
    public PayLoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.getThemeIndex(context) == 2) {
            // Applied before the layout is inflated from this context, so its views take the pink
            // styles.
            context.setTheme(R.style.PinkLightThemeWhiteBg);
        }
        // Needs to run before setContentView in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transParent);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_login, null);
        setContentView(view);
        Button btnMemberCancel = view.findViewById(R.id.btnPayLoginCancel);
        Button btnMemberSure = view.findViewById(R.id.btnPayLoginSure);
        TextView tvMemberText = view.findViewById(R.id.tvMemberText);
        TextView tvMemTopBg = view.findViewById(R.id.tv_dialog_mem_top_bg);
        if (ThemeUtils.getThemeIndex(context) == 2) {
            // Tablets get the pad variants of the pink header and button images; phones get the
            // standard ones.
            if (DeviceUtils.isPad(context)) {
                tvMemTopBg.setBackgroundResource(R.mipmap.pad_pink_dialog_top);
                btnMemberSure.setBackgroundResource(R.mipmap.pad_pink_dialog_btn);
            } else {
                tvMemTopBg.setBackgroundResource(R.mipmap.pink_dialog_top);
                btnMemberSure.setBackgroundResource(R.mipmap.pink_dialog_btn);
            }
        }

        btnMemberCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnMemberSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched from the context passed to the constructor. The dialog is dismissed at
                // once and receives no login result.
                context.startActivity(new Intent(context, LoginActivity.class));
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度全屏*0.7
        double widthMetrics = context.getResources().getDisplayMetrics().widthPixels * 0.7;
        // The 70% width is truncated: a 1200 px screen gives 840 px.
        lp.width = (int) widthMetrics;
        dialogWindow.setAttributes(lp);
    }

}
