/*
 * BaseListAdapter variant whose updateData diffs with the items' own DiffItem checks instead of
 * equals, so an item can keep its row while its contents change and be re-bound in place.
 */
package com.alretra.library.adapter;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import java.util.List;

public class DiffListAdapter<D extends DiffItem, V extends BaseViewHolder<D>> extends BaseListAdapter<D, V> {


    public DiffListAdapter(List<D> data, int layoutId) {
        super(data, layoutId);
    }

    public DiffListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void updateData(@NonNull final List<D> newData) {
        if (data == null) {
            data = newData;
            // With no earlier list every new item is announced as inserted from position 0, e.g. a
            // 5-item list notifies inserted(0, 5).
            notifyItemRangeInserted(0, newData.size());
        } else {

            // isSameItem pairs old and new rows; only for matched pairs does DiffUtil ask
            // isContentSame, and a false answer there becomes a change notification rather than a
            // remove plus insert.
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
                    return data.get(i).isSameItem(newData.get(i1));
                }

                @Override
                public boolean areContentsTheSame(int i, int i1) {
                    return data.get(i).isContentSame(newData.get(i1));
                }
            });
            // Replaced before dispatch so that counts and binds after the notifications see the
            // new list.
            data = newData;
            diffResult.dispatchUpdatesTo(this);
        }

    }

}
