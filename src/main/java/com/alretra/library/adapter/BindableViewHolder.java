/*
 * Holder base for LayoutAdapter rows; bind receives the item whose layout id chose this holder's
 * layout.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BindableViewHolder<T extends LayoutProvider> extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T data);
}
