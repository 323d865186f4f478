package com.alretra.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the inner items first, then every footer view; footers are never bound.
 */
public class FooterAdapter extends RecyclerView.a_2 {

    private RecyclerView.a_2 innerAdapter;

    List<View> footers;

    public FooterAdapter(RecyclerView.a_2 innerAdapter, List<View> footers) {
        this.innerAdapter = innerAdapter;
        this.footers = footers;
    }


    @Override
    public RecyclerView.x b(ViewGroup parent, int viewType) {
        // Example: 3 inner items and 2 footers give positions 3 and 4 the types 4 and 5, and type
        // 4 maps to footers.get(0). Any inner view type at or above the inner count would be taken
        // for a footer.
        if (innerAdapter.a() <= 0 ||
                viewType >= innerAdapter.a()) {
            // footer view types are their position + 1
            View view = footers.get(viewType - innerAdapter.a() - 1);
            return new ExtraViewHolder(view);
        }
        return innerAdapter.b(parent, viewType);
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        // Footer positions, and every position while the inner adapter is empty, are skipped.
        if (position >= innerAdapter.a() || innerAdapter.a() <= 0) {
            return;
        }
        innerAdapter.a(holder, position);
    }

    @Override
    public int b(int position) {
        if (position >= innerAdapter.a() || innerAdapter.a() <= 0) {
            return position + 1;
        }
        return innerAdapter.b(position);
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
        return innerAdapter.a() == 0 ?
                footers.size() : innerAdapter.a() + footers.size();
    }

    @Override
    public void a(RecyclerView.x holder) {
        // Holders whose f() is at or past the inner count, or any holder while inner is empty, are
        // not forwarded.
        if (innerAdapter.a() <= 0 || holder.f() >= innerAdapter.a()) {
            return;
        }
        innerAdapter.a(holder);
    }

    @Override
    public boolean b(RecyclerView.x holder) {
        if (holder.f() >= innerAdapter.a() ||
                innerAdapter.a() <= 0) {
            return false;
        }
        return innerAdapter.b(holder);
    }

    @Override
    public void c(RecyclerView.x holder) {
        if (holder.f() >= innerAdapter.a() ||
                innerAdapter.a() <= 0) {
            return;
        }
        innerAdapter.c(holder);
    }

    @Override
    public void d(RecyclerView.x holder) {
        if (holder.f() >= innerAdapter.a() ||
                innerAdapter.a() <= 0) {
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
