/*
 * Wraps another adapter and appends a fixed list of footer views after its items. Positions below
 * the inner count go to the inner adapter unchanged; later positions get an ExtraViewHolder around
 * the matching footer view, which is never bound. Observer registration and RecyclerView attach
 * and detach calls go straight to the inner adapter, so observers hear the inner adapter's own
 * position notifications, which need no shift because footers come last.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FooterAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter innerAdapter;

    /**
     * Package-visible and held by reference, not copied; its size is read on every call.
     */
    List<View> footers;

    public FooterAdapter(RecyclerView.Adapter innerAdapter, List<View> footers) {
        this.innerAdapter = innerAdapter;
        this.footers = footers;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example with 3 inner items and 2 footers: position 3 gets type 4, index 4 - 3 - 1 = 0,
        // the first footer; position 4 gets type 5, index 1. With an empty inner adapter, position
        // 0 gets type 1 and index 0.
        if (innerAdapter.getItemCount() <= 0 ||
                viewType >= innerAdapter.getItemCount()) {
            // footer view types are their position + 1
            View view = footers.get(viewType - innerAdapter.getItemCount() - 1);
            return new ExtraViewHolder(view);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry finished views, so there is nothing to bind.
        if (position >= innerAdapter.getItemCount() || innerAdapter.getItemCount() <= 0) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= innerAdapter.getItemCount() || innerAdapter.getItemCount() <= 0) {
            return position + 1;
        }
        return innerAdapter.getItemViewType(position);
    }


    @Override
    public void setHasStableIds(boolean hasStableIds) {
        innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // Every position, footers included, is passed to the inner adapter as it is.
        return innerAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // e.g. 3 inner items and 2 footers give 5; an empty inner adapter gives just the 2
        // footers.
        return innerAdapter.getItemCount() == 0 ?
                footers.size() : innerAdapter.getItemCount() + footers.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders whose getAdapterPosition() is at or past the inner count, or any holder while inner is empty, are
        // not forwarded.
        if (innerAdapter.getItemCount() <= 0 || holder.getAdapterPosition() >= innerAdapter.getItemCount()) {
            return;
        }
        innerAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Footer holders answer false without consulting the inner adapter.
        if (holder.getAdapterPosition() >= innerAdapter.getItemCount() ||
                innerAdapter.getItemCount() <= 0) {
            return false;
        }
        return innerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getAdapterPosition() >= innerAdapter.getItemCount() ||
                innerAdapter.getItemCount() <= 0) {
            return;
        }
        innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getAdapterPosition() >= innerAdapter.getItemCount() ||
                innerAdapter.getItemCount() <= 0) {
            return;
        }
        innerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // This wrapper registers no observers of its own; RecyclerView listens to the inner
        // adapter directly.
        innerAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        innerAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attach and detach reach only the inner adapter; the wrapper keeps no RecyclerView
        // reference.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

}
