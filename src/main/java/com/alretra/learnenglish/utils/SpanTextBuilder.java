/*
 * Builds styled text piece by piece into one SpannableStringBuilder, which callers read with
 * getBuilder and set on a view. Each append adds plain text, colored text, sized text or an image.
 * Styled pieces record their start offset, append, then span exactly the range just added.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * description: display spannable text or image
 */
public class SpanTextBuilder {

    private Context context;
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpanTextBuilder(Context context) {
        this.context = context;
    }

    /**
     * Appends one placeholder character and covers it with the image span, so the image takes one
     * character slot in the text and in its length.
     */
    public void appendImage(@DrawableRes int drawableId) {
        ImageSpan imageSpan = new ImageSpan(context, drawableId);
        builder.append("i");
        // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, while text appended
        // after it does not.
        builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same as appendImage, with an alignment such as ImageSpan's ALIGN_BOTTOM or ALIGN_BASELINE.
     */
    public void appendImageAligned(@DrawableRes int drawableId, int verticalAlignment) {
        ImageSpan imageSpan = new ImageSpan(context, drawableId, verticalAlignment);
        builder.append("i");
        builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void append(String text) {
        builder.append(text);
    }

    public void appendColor(String text, @ColorInt int color) {
        int start = builder.length();
        builder.append(text);
        // Example: with 5 characters already present, appending "abc" spans offsets 5 to 8.
        int end = start + text.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Text appended later does not take this color.
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void appendSize(String text, int size) {
        int start = builder.length();
        builder.append(text);
        int end = start + text.length();
        // The true flag reads size as dp rather than pixels, so the text scales with density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the live builder rather than a copy, so later appends change text already handed
     * out.
     */
    public SpannableStringBuilder getBuilder() {
        return builder;
    }
}
