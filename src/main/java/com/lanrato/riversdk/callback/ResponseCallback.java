package com.lanrato.riversdk.callback;

/**
 * The outcome of a server or platform call: a success with its data, an error the server
 * answered, or a failure to get an answer at all.
 */
public interface ResponseCallback<T> {
    void onSuccess(int code, T data);

    void onError(int code, String msg);

    void onFailure(int code, String msg);
}
