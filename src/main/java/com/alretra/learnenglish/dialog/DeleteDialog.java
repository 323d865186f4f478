/*
 * Shows a delete confirmation in a titleless dialog sized to 70% of the screen width. When theme
 * index 2 is active, it repaints its header and confirm button with pink assets. onCreate sets the
 * theme and window features first, then initViews inflates the layout, wires both buttons and
 * sizes the window. Confirm only shows a toast and dismisses, and neither button reports the
 * choice back to the caller.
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
import com.alretra.learnenglish.utils.DeviceUtils;
import com.alretra.learnenglish.utils.ThemeUtils;
import com.alretra.learnenglish.utils.ToastUtils;

public class DeleteDialog extends Dialog {

    private Context context;

    public DeleteDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the context before inflating, so the layout that initViews inflates from this
        // same context picks up the pink styles.
        if (ThemeUtils.getThemeIndex(context) == 2) {
            context.setTheme(R.style.PinkLightThemeWhiteBg);
        }
        // Must run before setContentView in initViews, because Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transParent);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_selected, null);
        setContentView(view);
        Button btnDeleteCancel = view.findViewById(R.id.btnDeleteCancel);
        Button btnDeleteSure = view.findViewById(R.id.btnDeleteSure);
        TextView tvDeleteTopBg = view.findViewById(R.id.tv_dialog_delete_top_bg);
        // Only theme index 2 swaps assets, and other indices keep the layout's defaults. Tablets
        // get separate pad images.
        if (ThemeUtils.getThemeIndex(context) == 2) {
            if (DeviceUtils.isPad(context)) {
                tvDeleteTopBg.setBackgroundResource(R.mipmap.pad_pink_dialog_top);
                btnDeleteSure.setBackgroundResource(R.mipmap.pad_pink_dialog_btn);
            } else {
                tvDeleteTopBg.setBackgroundResource(R.mipmap.pink_dialog_top);
                btnDeleteSure.setBackgroundResource(R.mipmap.pink_dialog_btn);
            }
        }

        btnDeleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnDeleteSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showAppToast("点击了确定");
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度全屏*0.7
        double widthMetrics = context.getResources().getDisplayMetrics().widthPixels * 0.7;
        // The cast truncates: a 1080 px wide screen gives 756 px, and a 1081 px screen gives
        // 756.7, which is stored as 756.
        lp.width = (int) widthMetrics;
        dialogWindow.setAttributes(lp);
    }

}
