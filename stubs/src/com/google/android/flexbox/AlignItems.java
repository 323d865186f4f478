// Stand-in for Flexbox's AlignItems: how FlexboxLayoutManager places items across a row.
package com.google.android.flexbox;

public interface AlignItems {
    /** Items centred in the row's height. */
    int CENTER = 2;
    /** Items shorter than the row stretched to its height. */
    int STRETCH = 4;
}
