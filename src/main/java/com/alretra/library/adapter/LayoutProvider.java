package com.alretra.library.adapter;

import android.support.annotation.aa;

/**
 * The layout id doubles as the view type in LayoutAdapter.
 */
public interface LayoutProvider {

    @aa int getLayoutId();
}
