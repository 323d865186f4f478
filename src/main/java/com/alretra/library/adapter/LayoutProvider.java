/*
 * Implemented by list items to name the layout resource their row inflates.
 */
package com.alretra.library.adapter;

import android.support.annotation.LayoutRes;

public interface LayoutProvider {

    @LayoutRes int getLayoutId();
}
