package com.lanrato.riversdk.callback;

/**
 * The reply of one server request: the parsed JSON, or the error text.
 */
public interface JsonCallback<T> {
    void callbackSuccess(T result);

    void callbackError(String error);
}
