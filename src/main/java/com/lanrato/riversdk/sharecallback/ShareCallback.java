package com.lanrato.riversdk.sharecallback;

import java.util.Map;

/**
 * The result of a platform share client: shared, failed (e.g. the platform's app is not
 * installed), cancelled, or an error with its details.
 */
public interface ShareCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);

    void onCancel();

    void onError(int code, String msg, Map<?, ?> params);
}
