package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Puts the header views before the inner items and shifts positions and view types by the header
 * count.
 */
public class HeaderAdapter extends RecyclerView.a_2 {

    private RecyclerView.a_2 innerAdapter;

    private List<View> headers;

    public HeaderAdapter(RecyclerView.a_2 innerAdapter, List<View> headers) {
        this.innerAdapter = innerAdapter;
        this.headers = headers;
    }


    @Override
    public RecyclerView.x b(ViewGroup parent, int viewType) {
        if (viewType < headers.size()) {
            // header view types are their positions
            View view = headers.get(viewType);
            return new ExtraViewHolder(view);
        }
        // Example: with 2 headers, an inner item of type 0 at position 2 gets type 2, which maps
        // back to inner type 0 here.
        return innerAdapter.b(parent, viewType - headers.size());
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        if (position < headers.size()) {
            return;
        }
        // Inner positions start at zero, so the header count is taken off.
        innerAdapter.a(holder, position - headers.size());
    }

    @Override
    public void a(RecyclerView.x holder, int position, List payloads) {
        if (position < headers.size()) {
            return;
        }
        innerAdapter.a(holder, position - headers.size(), payloads);
    }

    @Override
    public int b(int position) {
        if (position < headers.size()) {
            return position;
        }
        // inner view types are shifted past the header types
        return headers.size() + innerAdapter.b(position - headers.size());
    }


    @Override
    public void b(boolean hasStableIds) {
        innerAdapter.b(hasStableIds);
    }

    @Override
    public long a(int position) {
        return innerAdapter.a(position);
    }

    @Override
    public int a() {
        return innerAdapter.a() + headers.size();
    }

    @Override
    public void a(RecyclerView.x holder) {
        // Holders whose f() falls within the header range are not forwarded to the inner adapter.
        if (holder.f() < headers.size()) {
            return;
        }
        innerAdapter.a(holder);
    }

    @Override
    public boolean b(RecyclerView.x holder) {
        if (holder.f() < headers.size()) {
            return false;
        }
        return innerAdapter.b(holder);
    }

    @Override
    public void c(RecyclerView.x holder) {
        if (holder.f() < headers.size()) {
            return;
        }
        innerAdapter.c(holder);
    }

    @Override
    public void d(RecyclerView.x holder) {
        if (holder.f() < headers.size()) {
            return;
        }
        innerAdapter.d(holder);
    }

    @Override
    public void a(RecyclerView.c_2 observer) {
        innerAdapter.a(observer);
    }

    @Override
    public void b(RecyclerView.c_2 observer) {
        innerAdapter.b(observer);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        innerAdapter.a(recyclerView);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        innerAdapter.b(recyclerView);
    }


}
