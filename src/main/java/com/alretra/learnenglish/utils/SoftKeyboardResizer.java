/*
 * Resizes an activity's content view when the soft keyboard shows or hides, for layouts where the
 * window does not resize itself. assistActivity attaches a global layout listener to the first
 * child of android.R.id.content. On each layout pass the visible window frame height is compared
 * with the root view height, and a gap of at least a quarter of the root is taken to be the
 * keyboard. The child's height is then set to the visible height, or back to the height recorded
 * on the first layout once the keyboard is gone.
 */
package com.alretra.learnenglish.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;
/**
 * 解决键盘遮挡住内容
 */
public class SoftKeyboardResizer {

    //用于存放当前的Activity的根视图
    private View contentView;

    //上一次计算的可见区域高度
    private int  usableHeightPrevious = 0;
    private FrameLayout.LayoutParams contentLayoutParams;
    private  boolean firstLayout = true;
    private  int initialHeight = 0;

    /**
     * Must be called after setContentView, because the constructor reads the content's first
     * child; the listener keeps the instance alive, so no reference is returned.
     */
    public static void assistActivity (Activity activity) {
        new SoftKeyboardResizer(activity);
    }
    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height before any keyboard appears is captured on the first layout and used
                // later to restore the view.
                if (firstLayout) {
                    initialHeight = contentView.getHeight();
                    firstLayout = false;
                }
                possiblyResizeChildOfContent();
            }
        });
        // The cast relies on the content child having FrameLayout params, which holds for children
        // of the content FrameLayout.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // 通过监听键盘弹出的大小来计算View大小
    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // Skips work when the visible height is unchanged, which also keeps the requestLayout
        // below from looping through this listener.
        if (usableHeight != usableHeightPrevious) {
            int heightDifference = contentView.getRootView().getHeight() - usableHeight;
            // Example: a 2000 px root with 1200 px visible gives a difference of 800, at least the
            // 500 threshold, so the keyboard is treated as open and the height becomes 1200.
            int keyboardSize = contentView.getRootView().getHeight() / 4;
            if (heightDifference  >= keyboardSize) {
                Logger.e("bottom = " + contentView.getBottom());
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = usableHeight;
                } else {
                    contentLayoutParams.height = usableHeight;
                }
            } else {
                // Smaller gaps, such as the status bar alone, count as no keyboard.
                contentLayoutParams.height = initialHeight;
            }
            //重新测量
            contentView.requestLayout();
            //保存当前可见区域高度
            usableHeightPrevious = usableHeight;
        }
    }

    //计算contentView 的高度
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        /**
         * 获取屏幕的可见区域高度
         */
        return r.bottom - r.top;
    }
}
