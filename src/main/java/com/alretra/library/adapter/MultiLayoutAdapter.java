/*
 * Adapter for tree rows whose layout follows depth: each item's getLevel is its view type, that
 * level indexes into layoutIds to pick the layout to inflate, and a LayoutViewHolderFactory turns
 * the view and level into a TreeViewHolder that is then bound with the item. Both setLayoutIds and
 * setViewHolderCreator must be called before RecyclerView creates holders.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MultiLayoutAdapter<VH extends TreeViewHolder, D extends TreeNode> extends RecyclerView.Adapter {


    int[] layoutIds;
    List<D> items;

    private LayoutViewHolderFactory<VH> viewHolderCreator;

    public MultiLayoutAdapter(List<D> items) {
        this.items = items;

    }

    // the view type indexes into layoutIds
    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        // Level 2 inflates layoutIds[2], so layoutIds needs an entry for every level that occurs,
        // counting from 0.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutIds[viewType], parent, false);
        return viewHolderCreator.create(itemView, viewType);
    }

    public void bindViewHolder(VH holder, int position) {
        holder.bindData(items.get(position));
    }

    public void setViewHolderCreator(LayoutViewHolderFactory<VH> viewHolderCreator) {
        this.viewHolderCreator = viewHolderCreator;
    }

    /**
     * The argument order is the level order, e.g. two ids map level 0 to the first and level 1 to
     * the second.
     */
    public void setLayoutIds(int... layoutIds) {
        this.layoutIds = layoutIds;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLevel();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void addItems(List<D> newItems, int position) {
        // Inserts into the backing list itself, so the list must be mutable, and notifies the
        // inserted range at the same position.
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void removeItems(int position, int itemCount) {
        // Each remove at the same index takes the next item as the rest shift down; one
        // notification after the loop reports the whole range.
        for (int i = 0; i < itemCount; i++) {
            items.remove(position);
        }
        notifyItemRangeRemoved(position, itemCount);
    }
}
