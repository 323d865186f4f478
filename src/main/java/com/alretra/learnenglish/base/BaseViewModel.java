package com.alretra.learnenglish.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.utils.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseViewModel extends AndroidViewModel {

    /**
     * The subscriptions of this model's requests, disposed when the model is cleared.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The loading dialog shown while a request of this model runs. progressDialog, loadingDialog,
     * getStatusLiveData() and loadingCounter() all give this one object.
     */
    public final Loading progressDialog = new Loading();
    public final Loading loadingDialog = progressDialog;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public CompositeDisposable compositeDisposable() {
        return compositeDisposable;
    }

    public Context baseContext() {
        return getApplication();
    }

    public Loading getStatusLiveData() {
        return progressDialog;
    }

    public Loading loadingCounter() {
        return progressDialog;
    }

    @Override
    protected void onCleared() {
        compositeDisposable.clear();
        super.onCleared();
    }

    /**
     * Shows and dismisses the LoadingDialog of the screen in front (a model holds no activity).
     * The pairs of names are the ones the models call it by.
     */
    public static class Loading {

        public void show() {
            LoadingDialog.getInstance(MyApplication.Companion.getTopActivity()).show();
        }

        public void dismiss() {
            LoadingDialog.getInstance(MyApplication.Companion.getTopActivity()).dismiss();
        }

        public void showProgressDialog() {
            show();
        }

        public void closeProgressDialog() {
            dismiss();
        }

        public void call() {
            show();
        }

        public void add() {
            show();
        }

        public void remove() {
            dismiss();
        }
    }
}
