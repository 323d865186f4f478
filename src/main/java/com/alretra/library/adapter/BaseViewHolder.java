/*
 * Holder base for BaseListAdapter rows: subclasses implement bindData for one D, and a non-null
 * OnItemClickListener is wired to the whole item view at construction.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<D> extends RecyclerView.ViewHolder{

    public BaseViewHolder(View itemView, final OnItemClickListener listener) {
        super(itemView);
        // With a null listener no click handler is installed, so the item view keeps its own click
        // behaviour.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() is read when the click happens and passed on only if it is non-negative.
                    if (getAdapterPosition() >= 0)
                        listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    public abstract void bindData(D data);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
