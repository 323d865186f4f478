// Stand-in for Flexbox's JustifyContent: how FlexboxLayoutManager spreads the items of a row.
package com.google.android.flexbox;

public interface JustifyContent {
    /** Items packed at the row's start. */
    int FLEX_START = 0;
    /** The row's free space shared between the items; the first at the start, the last at the end. */
    int SPACE_BETWEEN = 3;
}
