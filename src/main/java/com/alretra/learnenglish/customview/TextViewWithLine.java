/*
 * A TextView that draws a horizontal line across its full width at its vertical midpoint, on top
 * of the normal text. The line uses the text's own Paint, so it takes the text color.
 */
package com.alretra.learnenglish.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.alretra.learnenglish.utils.ActivityUtils;

public class TextViewWithLine extends AppCompatTextView {

    private int lineThickness;

    public TextViewWithLine(Context context) {
        this(context, null);
    }

    public TextViewWithLine(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewWithLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thickness is fixed once, as whatever ActivityUtils.dipToPx returns for 1.0.
        lineThickness = ActivityUtils.dipToPx(context, 1.0F);
    }

    /***************************************************************************
     * desc
     * 绘制过程
     * @param canvas
     ***************************************************************************/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the text is drawn so the line lies over it; e.g. height 41 and thickness 3
        // fill rows 20 to 23, because 41/2 is truncated to 20.
        canvas.drawRect(0, getHeight()/2, getWidth(), getHeight()/2+lineThickness, getPaint());
    }
}
