/*
 * Gives each fragment its layout, one loading dialog tied to its activity and a toast helper, and
 * fixes when the setup hooks run. onCreateView inflates the subclass's layout; onViewCreated then
 * fetches the dialog before it calls initViewModel and then initView, so both hooks can already
 * use loadingDialog and the view.
 */
package com.alretra.learnenglish.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alretra.learnenglish.utils.LoadingDialog;
import com.alretra.learnenglish.utils.ToastUtils;

/**
 * Inflates getContentView(); once the view exists, runs initViewModel() and then initView(), so
 * initView may use what initViewModel set up.
 */
public abstract class BaseFragment extends Fragment {

    protected LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the two hooks below, so either of them can show or dismiss it.
        loadingDialog = LoadingDialog.getInstance(getActivity());
        initViewModel();
        initView();
    }

    /**
     * The same loading dialog as loadingDialog.
     */
    protected LoadingDialog getActivityHelper() {
        return loadingDialog;
    }

    public void showToast(String text) {
        ToastUtils.showToast(getActivity(), text);
    }

    /**
     * The fragment's view, from its creation to onDestroyView.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            // getView() is null before onCreateView returns and after onDestroyView, so calling
            // this outside that span throws.
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initViewModel();
}
