/*
 * Holds shared interpolator instances and two linear interpolation helpers for the custom views in
 * this package. Each interpolator is a single static final object, so any caller in the package
 * reuses the same instance rather than creating its own. The helpers compute from + fraction × (to
 * − from). They do not clamp fraction, so values outside 0 to 1 extrapolate past the endpoints.
 */
package com.alretra.learnenglish.customview;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

class AnimationUtils {
    /**
     * 线性插值器 {@link LinearInterpolator}.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * {@link FastOutSlowInInterpolator} instance.
     */
    static final Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();

    /**
     * {@link FastOutLinearInInterpolator} instance.
     */
    static final Interpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();

    /**
     * {@link LinearOutSlowInInterpolator} instance.
     */
    static final Interpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();

    /**
     * 减速 {@link DecelerateInterpolator} instance.
     */
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * 在from和to之间用fraction做插值运算.
     */
    static int lerpInt(int from, int to, float fraction) {
        // The difference is rounded before it is added, e.g. from 10, to 20, fraction 0.25 gives
        // 10 + round(2.5) = 13.
        return from + Math.round(fraction * (to - from));
    }

    /**
     * 在from和to之间用fraction做插值运算.
     */
    static float lerpFloat(float from, float to, float fraction) {
        // No rounding here, e.g. from 10, to 20, fraction 0.25 gives exactly 12.5.
        return from + (fraction * (to - from));
    }
}
