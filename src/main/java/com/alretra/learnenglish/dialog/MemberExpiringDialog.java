/*
 * Warns that membership ends soon and offers a renew button that opens OpenMemberActivity. It uses
 * the same layout and view ids as the expired-membership dialog but picks one of two messages. A
 * fixed message covers expiry today, and another embeds the remaining day count. onCreate applies
 * the pink theme if selected and removes the title; initViews then inflates the layout, wires the
 * buttons and sets the width to 70% of the screen.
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

import com.orhanobut.logger.Logger;
import com.alretra.learnenglish.R;
import com.alretra.learnenglish.ui.member.OpenMemberActivity;
import com.alretra.learnenglish.utils.DeviceUtils;
import com.alretra.learnenglish.utils.ThemeUtils;

public class MemberExpiringDialog extends Dialog {

    private Context context;
    private boolean expireFlag;
    /**
     * Days left until expiry. 0 selects the fixed message for today, and any other value,
     * negatives included, is inserted into the counted message.
     */
    private long days;

    public MemberExpiringDialog(Context context, boolean flag, long num) {
        super(context);
        this.context = context;
        this.expireFlag = flag;
        this.days = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before inflation so the layout created from this context uses the pink theme.
        if (ThemeUtils.getThemeIndex(context) == 2) {
            context.setTheme(R.style.PinkLightThemeWhiteBg);
        }
        // Must come before setContentView in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transParent);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_member_endtime, null);
        setContentView(view);
        Button btnMemberCancel = view.findViewById(R.id.btnMemberCancel);
        Button btnMemberSure = view.findViewById(R.id.btnMemberSure);
        TextView tvMemberText = view.findViewById(R.id.tvMemberText);
        TextView tvMemTopBg = view.findViewById(R.id.tv_dialog_mem_top_bg);
        if (ThemeUtils.getThemeIndex(context) == 2) {
            if (DeviceUtils.isPad(context)) {
                tvMemTopBg.setBackgroundResource(R.mipmap.pad_pink_dialog_top);
                btnMemberSure.setBackgroundResource(R.mipmap.pad_pink_dialog_btn);
            } else {
                tvMemTopBg.setBackgroundResource(R.mipmap.pink_dialog_top);
                btnMemberSure.setBackgroundResource(R.mipmap.pink_dialog_btn);
            }
        }
        Logger.i("==会员还有５天到期"+"=="+expireFlag +"=="+ days);
        // For example, days = 0 shows the fixed text for today, while days = 2 shows the counted
        // text with 2 inserted.
        if (days == 0) {
            tvMemberText.setText("您的会员套餐今天到期，为保障您的会员权益，请您尽快续费！");
        } else {
            String text = "您的会员套餐还有" + days +"天到期，为保障您的会员权益，请您尽快续费！";
            tvMemberText.setText(text);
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
                // Opens the renewal screen and closes the dialog; nothing is reported back to
                // whoever showed it.
                context.startActivity(new Intent(context, OpenMemberActivity.class));
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度全屏*0.7
        double widthMetrics = context.getResources().getDisplayMetrics().widthPixels * 0.7;
        // Width is 70% of the screen, truncated: an 800 px screen yields 560 px.
        lp.width = (int) widthMetrics;
        dialogWindow.setAttributes(lp);
    }

}
