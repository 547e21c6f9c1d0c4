package com.jalnonix.core.callback;

/**
 * Hands a result from a screen or dialog back to the one that opened it.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
