/*
 * Builds a holder from an inflated view plus the view type that chose its layout.
 */
package com.alretra.library.adapter;

import android.view.View;

public interface LayoutViewHolderFactory<T> {
    T create(View itemView, int viewType);
}
