/*
 * Multi-layout adapter whose items choose their own row layout: getItemViewType returns the item's
 * layout id, onCreateViewHolder inflates that id and gives the view and id to a
 * LayoutViewHolderFactory, and binding passes the item to BindableViewHolder.bind. addItems and
 * removeItems edit the list in place and notify the matching range.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LayoutAdapter<D extends LayoutProvider> extends RecyclerView.Adapter {


    List<D> items;

    /**
     * Must be set before RecyclerView creates holders, since createItemViewHolder calls it for
     * every new holder.
     */
    private LayoutViewHolderFactory<BindableViewHolder> viewHolderCreator;

    public LayoutAdapter(List<D> items) {
        this.items = items;

    }

    // the view type is the item's layout id
    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return viewHolderCreator.create(itemView, viewType);
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setViewHolderCreator(LayoutViewHolderFactory<BindableViewHolder> viewHolderCreator) {
        this.viewHolderCreator = viewHolderCreator;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Inserts into the backing list itself, so the list must be mutable; e.g. adding 2 items at 3
     * moves the old item 3 to 5 and notifies inserted(3, 2).
     */
    public void addItems(List<D> newItems, int position) {
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void removeItems(int position, int itemCount) {
        // Removing at the same index itemCount times takes the following items as they shift down:
        // position 1 with count 2 removes the old items 1 and 2.
        for (int i = 0; i < itemCount; i++) {
            items.remove(position);
        }
        notifyItemRangeRemoved(position, itemCount);
    }

}
