/*
 * Wraps another adapter and puts a fixed list of header views before its items, shifting every
 * inner position and view type by the header count. Positions below headers.size() are headers:
 * their view type is the position itself, their holder is an ExtraViewHolder around that view, and
 * they are never bound and report NO_ID. All other calls are forwarded with the position minus the
 * header count. Inner change notifications come back through innerObserver, shifted forward, while
 * this wrapper has observers.
 */
package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HeaderAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter innerAdapter;

    /**
     * Held by reference; its size is the offset every position and view type mapping below uses.
     */
    private List<View> headers;

    public HeaderAdapter(RecyclerView.Adapter innerAdapter, List<View> headers) {
        this.innerAdapter = innerAdapter;
        this.headers = headers;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example with 2 headers: view types 0 and 1 are the headers, and view type 5 goes to the
        // inner adapter as its type 3.
        if (viewType < headers.size()) {
            // header view types are their positions
            View view = headers.get(viewType);
            return new ExtraViewHolder(view);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType - headers.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders wrap finished views, so there is nothing to bind; with 2 headers,
        // position 2 binds inner position 0.
        if (position < headers.size()) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (position < headers.size()) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headers.size(), payloads);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return position;
        }
        // inner view types are shifted past the header types
        return headers.size() + innerAdapter.getItemViewType(position - headers.size());
    }


    @Override
    public void setHasStableIds(boolean hasStableIds) {
        innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        if (position < headers.size()) {
            // Headers have no stable id; an item's id is the inner adapter's id for its unshifted
            // position.
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - headers.size());
    }

    @Override
    public int getItemCount() {
        // e.g. 2 headers and 5 inner items give 7.
        return innerAdapter.getItemCount() + headers.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders whose getAdapterPosition() falls within the header range are not forwarded to the inner adapter.
        if (holder.getAdapterPosition() < headers.size()) {
            return;
        }
        innerAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Header holders answer false without consulting the inner adapter.
        if (holder.getAdapterPosition() < headers.size()) {
            return false;
        }
        return innerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getAdapterPosition() < headers.size()) {
            return;
        }
        innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getAdapterPosition() < headers.size()) {
            return;
        }
        innerAdapter.onViewDetachedFromWindow(holder);
    }

    // Passes the inner adapter's changes on to this adapter's observers, shifted past the headers.
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // e.g. with 2 headers an inner change at 0 for 3 items becomes a change at 2 for 3
            // items.
            notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Only the from and to positions are shifted and itemCount is not passed on, so this
            // reports one moved item.
            notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
        }
    };

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Checked before super registers the new observer, so the inner observer is added only
        // when the first outer observer arrives.
        if (!hasObservers()) {
            innerAdapter.registerAdapterDataObserver(innerObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Removed from super first so hasObservers reflects this removal; the inner observer is
        // dropped once the last outer observer leaves.
        super.unregisterAdapterDataObserver(observer);
        if (!hasObservers()) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attach and detach reach only the inner adapter.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }


}
