/*
 * Draws a translucent dark layer over the whole view and leaves a transparent rectangular hole in
 * its top-left corner. Only touches inside that hole are handled. onLayout sizes the hole, onDraw
 * paints around it and onTouchEvent tests against it, so all three share maskRect. onDraw does not
 * call super, so the image's drawable is never painted here; its minimum size only sets the hole's
 * size.
 */
package com.alretra.learnenglish.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alretra.learnenglish.R;

public class MaskView extends AppCompatImageView {

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setAntiAlias(true);
        // Black at alpha 0x80, about half opacity, painted over the entire view before the hole is
        // cut.
        maskPaint.setColor(Color.parseColor("#80000000"));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskView);
        // Sets the hole's height when there is no drawable; it defaults to 1 pixel if the
        // attribute is absent.
        barHeight = a.getDimensionPixelSize(R.styleable.MaskView_barHeight, 1);
        // A value of -1 means the attribute is unset, so the hole then reaches the right padding
        // edge.
        rightLimit = a.getDimensionPixelSize(R.styleable.MaskView_rightLimit, -1);
        a.recycle();
        maskRect = new RectF();
    }

    private Paint maskPaint = new Paint();

    private RectF maskRect;
    private int barHeight;
    private int rightLimit;


    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines the CLEAR below to this view's own pixels; restoreToCount
        // then composites the punched mask onto the canvas.
        int sa = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,Canvas.ALL_SAVE_FLAG);
        // 整体绘制半透明遮罩，再把maskRect区域清空
        canvas.drawPaint(maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(maskRect, maskPaint);
        // Resetting the xfermode is needed because maskPaint is reused; otherwise the next
        // drawPaint would clear the layer instead of darkening it.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(sa);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int top2 = getPaddingTop();
        int bottom2;
        int left2 = getPaddingLeft();
        int right2;
        // Example with no drawable: paddings 20 left, 10 top, 0 right, width 300, barHeight 48 and
        // rightLimit -1 give a hole from (20,10) to (300,58).
        right2 = rightLimit == -1 ? getWidth() - getPaddingRight() : rightLimit;
        if (getDrawable() != null) {
            bottom2 = getPaddingTop() + getDrawable().getMinimumHeight();
            // With a drawable, its minimum width replaces both rightLimit and the full width.
            right2 = getPaddingLeft() + getDrawable().getMinimumWidth();
        } else {
            bottom2 = getPaddingTop() + barHeight;
        }
        maskRect.bottom = bottom2;
        maskRect.top = top2;
        maskRect.left = left2;
        maskRect.right = right2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A touch outside the hole returns true, which consumes it so views underneath never
        // receive it.
        if (maskRect.contains(x, y)) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
}
