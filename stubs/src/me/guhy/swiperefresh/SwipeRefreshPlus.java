// Stand-in for SwipeRefreshPlus (me.guhy.swiperefresh): a container for one list (its first child from the layout).
// A vertical drag beyond a small threshold while the list is at its top calls onPullDownToRefresh, while it is at its
// bottom onPullUpToRefresh (not once showNoMore(true) is set, then the "no more" view shows below the list).
// Scroll modes: 1 (both), 2 (pull down only) and 3 (pull up only) say which pulls are taken. A spinning
// CircularProgressDrawable, in the colours of setRefreshColorResources, shows while refreshing or loading, until
// stopLoading().
package me.guhy.swiperefresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SwipeRefreshPlus extends ViewGroup {
    private final int touchSlop;
    private final int pullThreshold;
    private final int indicatorSize;
    private final CircularProgressDrawable progress;
    private final ImageView indicator;
    private View noMoreView;
    private OnRefreshListener listener;
    private int scrollMode = 1;
    private boolean refreshing, loading, noMore;
    private float downY;
    private int pull; // 1 pulling down at the top, -1 pulling up at the bottom, 0 none

    public SwipeRefreshPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (48 * density);
        indicatorSize = (int) (40 * density);
        progress = new CircularProgressDrawable(context);
        indicator = new ImageView(context);
        indicator.setImageDrawable(progress);
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(indicatorSize, indicatorSize));
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setRefreshColorResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colors.length; i++) colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        progress.setColorSchemeColors(colors);
    }

    public void setNoMoreView(View view, LayoutParams params) {
        if (noMoreView != null) removeView(noMoreView);
        noMoreView = view;
        view.setVisibility(noMore ? VISIBLE : GONE);
        addView(view, params);
    }

    public void showNoMore(boolean show) {
        noMore = show;
        if (noMoreView != null) noMoreView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows (or hides) the refreshing indicator at the top; the caller loads. */
    public void setRefresh(boolean refresh) {
        refreshing = refresh;
        showIndicator();
    }

    /** Ends a refresh or a load. */
    public void stopLoading() {
        refreshing = false;
        loading = false;
        showIndicator();
    }

    private void showIndicator() {
        boolean busy = refreshing || loading;
        indicator.setVisibility(busy ? VISIBLE : GONE);
        if (busy) progress.start();
        else progress.stop();
        requestLayout();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator && child != noMoreView) return child;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int footer = 0;
        if (noMoreView != null && noMoreView.getVisibility() != GONE) {
            measureChild(noMoreView, widthMeasureSpec, heightMeasureSpec);
            footer = noMoreView.getMeasuredHeight();
        }
        measureChild(indicator, widthMeasureSpec, heightMeasureSpec);
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom() - footer), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = top;
        View target = target();
        if (target != null) {
            bottom = top + target.getMeasuredHeight();
            target.layout(left, top, left + target.getMeasuredWidth(), bottom);
        }
        if (noMoreView != null && noMoreView.getVisibility() != GONE) {
            noMoreView.layout(left, bottom, left + noMoreView.getMeasuredWidth(), bottom + noMoreView.getMeasuredHeight());
        }
        int x = (getMeasuredWidth() - indicatorSize) / 2;
        int y = loading ? bottom - indicatorSize - indicatorSize / 2 : top + indicatorSize / 2;
        indicator.layout(x, y, x + indicatorSize, y + indicatorSize);
    }

    /** Which pull a drag of dy is: 1 down at the top, -1 up at the bottom, 0 none (or not allowed). */
    private int pullOf(float dy) {
        View target = target();
        if (target == null || refreshing || loading || !isEnabled()) return 0;
        if (dy > touchSlop && scrollMode != 3 && !target.canScrollVertically(-1)) return 1;
        if (dy < -touchSlop && scrollMode != 2 && !noMore && !target.canScrollVertically(1)) return -1;
        return 0;
    }

    /**
     * A list catching a fling asks to keep the whole gesture; the pulls are taken only where it cannot scroll that
     * way, so while idle the request is not followed.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (!disallow || refreshing || loading) super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = pullOf(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) pull = pullOf(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (pull == 1 && dy > pullThreshold) {
                    setRefresh(true);
                    if (listener != null) listener.onPullDownToRefresh();
                } else if (pull == -1 && -dy > pullThreshold) {
                    loading = true;
                    showIndicator();
                    if (listener != null) listener.onPullUpToRefresh();
                }
                pull = 0;
                return true;
            default:
                pull = 0;
                return true;
        }
    }
}
