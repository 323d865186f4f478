/*
 * Item decoration that spaces RecyclerView rows and columns and can paint the row gaps with a
 * color. In a GridLayoutManager every item gets rowSpacing above it and left and right insets that
 * keep all columns equally wide while leaving columnSpacing between neighbours; any other layout
 * manager gets rowSpacing below each item and no side insets. onDraw then fills each child's row
 * gap across the full RecyclerView width with the divider drawable unless drawing is disabled.
 */
package com.alretra.library.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private int rowSpacing, columnSpacing;

    /**
     * Reused for each child's decorated bounds in drawDividers, so the draw loop allocates nothing
     * per child.
     */
    private final Rect bounds = new Rect();
    /**
     * Painted into every row gap; setDividerColor replaces it with a new drawable.
     */
    private Drawable divider = new ColorDrawable(0);

    private int dividerColor;

    private boolean drawDisabled;

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }

        if (!drawDisabled) {
            drawDividers(canvas, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            getGridItemOffsets(outRect, view, parent, (GridLayoutManager) layoutManager);
        } else {
            getLinearItemOffsets(outRect, view, parent, layoutManager);
        }
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        divider = new ColorDrawable(color);
    }

    public void setDrawDisabled(boolean drawDisabled) {
        this.drawDisabled = drawDisabled;
    }

    /**
     * The new values are used the next time RecyclerView asks for item offsets and draws.
     */
    public void setSpacing(int columnSpacing, int rowSpacing) {
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        if (drawDisabled) return;
        canvas.save();
        final int childCount = parent.getChildCount();
        final int parentWidth = parent.getWidth();
        final boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The band fills the row gap: above the child in a grid, below it in a list. It follows
            // the child's translationY, so it moves with an animated child.
            final int bottom = (grid ? bounds.top + rowSpacing : bounds.bottom) + Math.round(child.getTranslationY());
            final int top = bottom - rowSpacing;
            divider.setBounds(0, top, parentWidth, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void getGridItemOffsets(Rect outRect, View view, RecyclerView parent, GridLayoutManager layoutManager) {
        int spanCount = layoutManager.getSpanCount();
        // Example with 3 spans, width 300 and columnSpacing 30: each column is (300 - 60) / 3 =
        // 80, blankSpace is 100 - 80 = 20, so position 0 gets left 0 right 20, position 1 left 10
        // right 10, position 2 left 20 right 0; each item loses 20 and every gap is 30.
        float widthOfEachColumn = (parent.getWidth() - (float) columnSpacing * (spanCount - 1)) / spanCount;
        int columnWidth = (int) widthOfEachColumn;
        // space each column gives up so that all columns keep the same width
        int blankSpace = parent.getWidth() / spanCount - columnWidth;
        // The column is taken as position % spanCount, so this assumes every item takes exactly
        // one span.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        outRect.top = rowSpacing;
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = blankSpace;
        } else if ((position + 1) % spanCount == 0) {
            outRect.right = 0;
            outRect.left = blankSpace;
        } else if (position % spanCount == 1) {
            outRect.left = columnSpacing - blankSpace;
            if ((position + 2) % spanCount == 0) {
                outRect.right = columnSpacing - blankSpace;
            } else {
                outRect.right = columnSpacing / 2;
            }
        } else {
            if ((position + 2) % spanCount == 0) {
                outRect.left = columnSpacing / 2;
                outRect.right = columnSpacing - blankSpace;
            } else {
                outRect.left = columnSpacing / 2;
                outRect.right = columnSpacing / 2;
            }
        }
        outRect.bottom = 0;
    }

    private void getLinearItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.LayoutManager layoutManager) {
        // Linear layouts get only a bottom gap, which is the strip drawDividers paints below each
        // child.
        outRect.set(0, 0, 0, rowSpacing);
    }

}
