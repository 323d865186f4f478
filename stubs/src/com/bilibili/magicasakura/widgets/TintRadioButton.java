// Stand-in for MagicaSakura's TintRadioButton (a theme-tinted widget), for layouts: a plain AppCompatRadioButton.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class TintRadioButton extends AppCompatRadioButton {
    public TintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
