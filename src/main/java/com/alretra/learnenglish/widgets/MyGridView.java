/*
 * Lets the grid grow to the full height of all its rows instead of scrolling them, by measuring
 * its height against a very large AT_MOST limit.
 */
package com.alretra.learnenglish.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义GridView
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，展开显示全部内容
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        // MAX_VALUE>>2 is the largest size a MeasureSpec can hold, because its top two bits store
        // the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
