package com.alretra.learnenglish.base;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A MutableLiveData whose observers get only the values set after they started observing: a
 * result that was already handled (a sent code, a login) is not delivered again to a screen or
 * fragment that observes the same shared model later. value still reads the latest one.
 */
public class LazyLiveData<T> extends MutableLiveData<T> {

    private int version;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        final int since = version;
        super.observe(owner, new Observer<T>() {
            private int seen = since;

            @Override
            public void onChanged(@Nullable T t) {
                if (seen < version) {
                    seen = version;
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    /** Sets what value reads without delivering it to the observers. */
    public void reset(T value) {
        super.setValue(value);
    }
}
