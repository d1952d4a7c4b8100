package com.lanrato.riversdk.listener;

/**
 * The result of one purchase step: its value, or the code and message of the failure.
 */
public interface ResultListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
