package com.jalnonix.core.callback;

/**
 * A ResultCallback that can also be told that no result could be produced.
 */
public interface ErrorResultCallback<T> extends ResultCallback<T> {
    void onError(String message, Throwable throwable);
}
