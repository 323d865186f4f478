package com.alretra.library.adapter;

import android.support.annotation.af;

import java.util.List;

/**
 * Like BaseListAdapter, but compares items with isSameItem and isContentSame instead of equals.
 */
public class DiffListAdapter<D extends DiffItem, V extends BaseViewHolder<D>> extends BaseListAdapter<D, V> {


    public DiffListAdapter(List<D> data, int layoutId) {
        super(data, layoutId);
    }

    public DiffListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void updateData(@af final List<D> newData) {
        // The first list is assigned directly; newData must be non-null since its size is read.
        if (data == null) {
            data = newData;
            c(0, newData.size());
        } else {

            android.support.v7.d.d_2.b_2 diffResult = android.support.v7.d.d_2.a(new android.support.v7.d.d_2.a_2() {
                @Override
                public int a() {
                    return data.size();
                }

                @Override
                public int b() {
                    return newData.size();
                }

                @Override
                public boolean a(int i, int i1) {
                    return data.get(i).isSameItem(newData.get(i1));
                }

                @Override
                public boolean b(int i, int i1) {
                    return data.get(i).isContentSame(newData.get(i1));
                }
            });
            // Must follow the comparison, since the callback reads the field data.
            data = newData;
            diffResult.a(this);
        }

    }

}
