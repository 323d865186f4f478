package com.alretra.learnenglish.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A DialogFragment showing the layout of getLayoutId() in a window of the layout's own size; once
 * its view exists, initView() and then initListener() run.
 */
public abstract class BaseDialog extends DialogFragment {

    private ViewGroup.LayoutParams size;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflated against a parent so that the root keeps its layout_width and layout_height
        View view = inflater.inflate(getLayoutId(), new FrameLayout(inflater.getContext()), false);
        size = view.getLayoutParams();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(size.width, size.height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();
}
