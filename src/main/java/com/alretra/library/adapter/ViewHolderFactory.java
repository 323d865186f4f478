/*
 * Builds a BaseListAdapter holder from an inflated row and the current click listener.
 */
package com.alretra.library.adapter;

import android.view.View;

public interface ViewHolderFactory<T> {
    T create(View itemView, BaseViewHolder.OnItemClickListener listener);
}
