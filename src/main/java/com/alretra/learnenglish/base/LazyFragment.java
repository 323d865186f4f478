package com.alretra.learnenglish.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alretra.learnenglish.R;

/**
 * A BaseFragment that loads its data the first time it is visible with its view created (a page
 * of a ViewPager is visible while it is the current page), and again for a recreated view.
 * <p>
 * Its hooks go by two sets of names: loadData, getContentView, initViewModel, initView, and the
 * list fragments' lazyLoad, getLayoutId, initViews, initData. Each pair below is one hook; a
 * subclass overrides one name of each pair.
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean viewCreated;
    private boolean loaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    private void loadIfVisible() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            loadData();
        }
    }

    protected void loadData() {
        lazyLoad();
    }

    protected void lazyLoad() {
        loadData();
    }

    @Override
    protected int getContentView() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return getContentView();
    }

    @Override
    protected void initViewModel() {
        initViews();
    }

    protected void initViews() {
        initViewModel();
    }

    @Override
    protected void initView() {
        initData();
    }

    protected void initData() {
        initView();
    }

    /**
     * Shows text in the layout's empty-state view, R.id.tvEmpty.
     */
    protected void showEmpty(String text) {
        TextView empty = requireView().findViewById(R.id.tvEmpty);
        empty.setText(text);
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the empty-state view that showEmpty shows.
     */
    protected void hideEmpty() {
        requireView().findViewById(R.id.tvEmpty).setVisibility(View.GONE);
    }
}
