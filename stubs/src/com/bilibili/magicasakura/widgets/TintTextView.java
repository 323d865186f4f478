// Stand-in for MagicaSakura's TintTextView (a theme-tinted widget), for layouts: a plain AppCompatTextView.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TintTextView extends AppCompatTextView {
    public TintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
