/*
 * Single-layout RecyclerView adapter over a list of D: every row inflates the same layoutId, a
 * ViewHolderFactory turns the inflated view and the click listener into a V, and binding hands
 * data.get(position) to V.bindData. The factory must be set before RecyclerView asks for holders,
 * and the click listener before those holders are created, since each holder captures it when
 * built. updateData installs the first list with a full refresh and diffs every later one through
 * setData.
 */
package com.alretra.library.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseListAdapter<D, V extends BaseViewHolder<D>> extends RecyclerView.Adapter {


    /**
     * The current list, replaced by reference in setData and updateData; getItemCount,
     * bindViewHolder and the diff callbacks all read it.
     */
    protected List<D> data;

    private int layoutId;
    private BaseViewHolder.OnItemClickListener itemClickListener;
    private ViewHolderFactory<V> viewHolderFactory;

    public BaseListAdapter(List<D> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    /**
     * Leaves data null, so getItemCount() reports zero until updateData supplies a list.
     */
    public BaseListAdapter(int layoutId) {
        this.layoutId = layoutId;
    }


    public V createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Needs setViewHolderFactory to have been called; the listener passed is the one set right
        // now, so holders built earlier keep whatever listener they got.
        return viewHolderFactory.create(itemView, itemClickListener);
    }

    public void bindViewHolder(V holder, int position) {
        holder.bindData(data.get(position));
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public BaseListAdapter setOnItemClickListener(BaseViewHolder.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public BaseListAdapter setViewHolderFactory(ViewHolderFactory<V> viewHolderFactory) {
        this.viewHolderFactory = viewHolderFactory;
        return this;
    }

    /**
     * Uses equals both for item identity and for contents, so an item whose equals turns false is
     * reported as a removal plus an insertion rather than an in-place change; the true flag turns
     * on move detection. data must already be non-null, because getOldListSize reads it.
     */
    public void setData(final List<D> newData) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return data.size();
            }

            @Override
            public int getNewListSize() {
                return newData.size();
            }

            @Override
            public boolean areItemsTheSame(int i, int i1) {
                return data.get(i).equals(newData.get(i1));
            }

            @Override
            public boolean areContentsTheSame(int i, int i1) {
                return data.get(i).equals(newData.get(i1));
            }
        }, true);
        // Swapped before dispatch so that getItemCount and the binds that follow the notifications
        // already see the new list.
        data = newData;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * A first list has no old list to diff against, so it gets a full notifyDataSetChanged; later
     * lists go through setData.
     */
    public void updateData(List<D> newData) {
        if (data == null) {
            data = newData;
            notifyDataSetChanged();
        } else {
            setData(newData);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder here comes from createItemViewHolder, so the unchecked cast to V holds.
        bindViewHolder((V) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


}
