// Stand-in for MagicaSakura's TintButton (a theme-tinted widget), for layouts: a plain AppCompatButton.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class TintButton extends AppCompatButton {
    public TintButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
