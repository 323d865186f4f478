package com.alretra.learnenglish.widgets.wheelview;

/**
 * Called when a drag or tap on a wheel starts and when it ends.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
