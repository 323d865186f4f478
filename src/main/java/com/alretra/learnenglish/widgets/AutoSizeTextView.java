/*
 * Shrinks a single-line text's font in 1px steps until the text fits the view's width minus its
 * horizontal padding. Each fit starts again from the size configured at construction. That size is
 * captured once in initPaint, and fitText reruns when the text changes or when the width changes.
 */
package com.alretra.learnenglish.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 *
 * 自动适应文本大小TextView
 *
 */
public class AutoSizeTextView extends TextView {

    /**
     * minSize is never assigned, so it stays at its default of 0f. Any positive configured
     * size is therefore kept, and the minimum size is 0.
     */
    private static float minSize;
    private static float defaultSize = 48f;
    private Paint measurePaint;
    private float textSize;
    private float minTextSize;


    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        measurePaint = new Paint();
        // A separate copy of the view's paint, so trying sizes while measuring never changes the
        // paint used to draw.
        measurePaint.set(this.getPaint());
        //这里获取设置的textsize,(也就是attrs.xml中设置的textsize)
        textSize = this.getTextSize();
        //如果 属性中没有设置,就是用默认大小
        if (textSize <= minSize) {
            textSize = defaultSize;
        }
        //最小的大小,也就是控件最小多大
        minTextSize = minSize;
    }

    /**
     * 根据控件的宽度,文本内容,重新计算文本大小
     */
    private void fitText(String text, int textWidth) {
        // Before layout the width is 0, so a text change at that point is skipped and the first
        // onSizeChanged fits the text.
        if (textWidth > 0) {
            //可用的宽度
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();

            //从最大textSize值开始
            float trySize = textSize;

            // Starting from the configured size on every fit lets the text grow back after a
            // shorter string. Example: at 48px the text measures 230 against 200 available, so the
            // size drops through 47, 46 and so on until it measures 200 or less, or reaches
            // minTextSize.
            measurePaint.setTextSize(trySize);
            //计算该文本内容中在 画笔下的with是多宽
            while ((trySize > minTextSize)
                    && (measurePaint.measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                measurePaint.setTextSize(trySize);
            }
            // Pixel units, matching getTextSize, which is where the stored sizes came from.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitText(this.getText().toString(), w);
        }
    }
}
