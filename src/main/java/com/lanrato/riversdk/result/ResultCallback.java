package com.lanrato.riversdk.result;

import java.util.Map;

/**
 * The result of a platform's auth or social step: its data, a failure, an error with the
 * platform's fields, or the player cancelling.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);

    void onError(int code, String msg, Map<String, String> params);

    void onCancel();
}
