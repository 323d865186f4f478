// Stand-in for MagicaSakura's TintEditText (a theme-tinted widget), for layouts: a plain AppCompatEditText.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class TintEditText extends AppCompatEditText {
    public TintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
