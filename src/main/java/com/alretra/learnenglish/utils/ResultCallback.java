/*
 * Single-method callback that delivers a result of type T.
 */
package com.alretra.learnenglish.utils;

public interface ResultCallback<T> {
    void onResult(T data);
}
