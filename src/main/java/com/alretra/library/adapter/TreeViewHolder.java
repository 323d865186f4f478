/*
 * Holder base for MultiLayoutAdapter rows; bindData receives the node at the row's position.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TreeViewHolder<T extends TreeNode> extends RecyclerView.ViewHolder {

    public TreeViewHolder(View itemView, int layoutId) {
        super(itemView);
    }

    public abstract void bindData(T data);
}
