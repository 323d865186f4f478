/*
 * Draws a vertical picker as a column of visibleItems rows centred on currentItem, rebuilt from
 * the adapter after every change. setData wraps a string list in an adapter. setCurrentItem clamps
 * the index, rebuilds the rows and notifies the change listeners. onTouchEvent turns drags into
 * whole-item steps and taps into picking the touched row, and reports the start and end of each
 * gesture to the scroll listeners. Row views are handed back to the adapter slot by slot on each
 * rebuild, so existing rows are refilled rather than inflated again.
 */
package com.alretra.learnenglish.widgets.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alretra.learnenglish.widgets.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing visibleItems rows around the current item. Dragging moves one item per
 * row height; a tap on a row makes it current.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float lastY;
    private boolean scrolling;
    private List<String> data;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        rebuild();
    }

    /**
     * Shows the texts, one row each.
     */
    public void setData(final List<String> data) {
        this.data = data;
        setViewAdapter(new AbstractWheelTextAdapter(getContext(), android.R.layout.simple_list_item_1, 0, 0, 18, 14) {
            @Override
            public int getItemsCount() {
                return data.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return data.get(index);
            }
        });
    }

    public List<String> getData() {
        return data;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into 0..count-1. With 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Listeners hear only real changes. A clamped index equal to the old one still rebuilds
        // the rows but notifies no one.
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Rebinds every row; the adapter's list may have changed size since the last call.
     */
    private void rebuild() {
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Pulls currentItem back into range when the list has shrunk. An empty list leaves it at
        // 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // The old rows are kept before removal so each slot can give its previous view to the
        // adapter for refilling.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        if (count == 0) {
            return;
        }
        for (int slot = 0; slot < visibleItems; slot++) {
            // Slot visibleItems / 2 holds the current item. With 5 rows and current item 7, slots
            // 0..4 show items 5..9.
            int index = currentItem - visibleItems / 2 + slot;
            boolean empty = index < 0 || index >= count;
            // Rows before the first and after the last item keep their height but stay hidden.
            View view = viewAdapter.getItem(empty ? 0 : index, slot < old.length ? old[slot] : null, this);
            view.setVisibility(empty ? INVISIBLE : VISIBLE);
            addView(view);
        }
    }

    private void setScrolling(boolean started) {
        scrolling = started;
        for (OnWheelScrollListener listener : scrollingListeners) {
            if (started) {
                listener.onScrollingStarted(this);
            } else {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Row height comes from the first row and is at least 1, so the divisions below never
        // divide by zero before layout.
        int itemHeight = Math.max(1, getChildAt(0).getHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                rebuild();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Counts whole rows dragged since lastY, truncated toward zero. With 40 px rows, a
                // 95 px downward drag gives 2 and moves the current item back by 2.
                int steps = (int) ((event.getY() - lastY) / itemHeight);
                if (steps != 0) {
                    if (!scrolling) {
                        setScrolling(true);
                    }
                    // lastY moves only by the rows used, so the 15 px remainder counts toward the
                    // next step.
                    lastY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // No drag happened, so this release is a tap. The touched slot, clamped to
                // 0..visibleItems-1, becomes current; with 5 rows and current item 7, a tap on
                // slot 3 selects 8. Listeners still get a start followed by a finish.
                if (!scrolling) {
                    setScrolling(true);
                    int slot = (int) ((event.getY() - getChildAt(0).getTop()) / itemHeight);
                    setCurrentItem(currentItem - visibleItems / 2 + Math.max(0, Math.min(slot, visibleItems - 1)));
                }
                setScrolling(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled tap never set scrolling, so it sends no finish.
                if (scrolling) {
                    setScrolling(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
