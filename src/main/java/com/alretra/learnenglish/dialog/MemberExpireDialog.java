/*
 * Tells the user their membership expired a given number of days ago and offers to open
 * OpenMemberActivity to renew. initViews reads the day count from the constructor only when it
 * builds the message; the boolean is stored and logged. The steps run in the same order as in the
 * other dialogs. First the theme and no-title window are set in onCreate, then the layout is
 * inflated, the buttons are wired and the window is sized to 70% of the screen width.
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

public class MemberExpireDialog extends Dialog {

    private Context context;
    private boolean expireFlag;
    /**
     * Inserted into the message exactly as given. Zero and negative values are shown as they are,
     * because no branch here treats them differently.
     */
    private long days;

    public MemberExpireDialog(Context context,boolean flag,long num) {
        super(context);
        this.context = context;
        this.expireFlag = flag;
        this.days = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.getThemeIndex(context) == 2) {
            // Changing the context's theme before inflation lets the inflated layout resolve pink
            // styles.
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

        Logger.i("=="+"expireFlag=="+expireFlag+"=="+days);

        // The long is joined to the two fixed phrases by string concatenation. For example, with
        // days = 3 the digit 3 sits between them.
        String text = "您的会员套餐已过期" + days +"天，为继续享受会员权益，请您尽快续费！";
        tvMemberText.setText(text);

        btnMemberCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnMemberSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the renewal screen from the context passed to the constructor, then
                // dismisses. The dialog waits for no result.
                context.startActivity(new Intent(context, OpenMemberActivity.class));
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度全屏*0.7
        double widthMetrics = context.getResources().getDisplayMetrics().widthPixels * 0.7;
        // A 1440 px wide screen gives 1008 px.
        lp.width = (int) widthMetrics;
        dialogWindow.setAttributes(lp);
    }

}
