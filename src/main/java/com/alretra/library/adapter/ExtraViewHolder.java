/*
 * Plain holder that wraps an already built header or footer view as it is.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ExtraViewHolder extends RecyclerView.ViewHolder {
    public ExtraViewHolder(View itemView) {
        super(itemView);
    }
}
