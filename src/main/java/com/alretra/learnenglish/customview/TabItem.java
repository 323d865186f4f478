package com.alretra.learnenglish.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义的Item标签
 *
 */
public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int resourceId;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 2, 0 and 1 follow the attribute order of the design library's TabItem styleable.
        // Unset text and icon read as null; an unset resource id reads as 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        text = a.getText(2);
        icon = a.getDrawable(0);
        resourceId = a.getResourceId(1, 0);
        a.recycle();
    }
}
