/*
 * A View that holds three attributes read once from XML, the text, icon and layout resource id, in
 * package-private final fields. It does no drawing or measuring of its own. Its styleable comes
 * from the support design library's R.
 */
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

        // Unset text and icon read as null; an unset resource id reads as 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = a.getDrawable(R.styleable.TabItem_android_icon);
        resourceId = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        a.recycle();
    }
}
