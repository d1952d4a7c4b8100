package com.lanrato.riversdk.callback;

/** Passes an answer's errors on to another callback; the subclass takes the success. */
public abstract class ErrorRelay<T> implements ResponseCallback<T> {
    private final ResponseCallback<?> callback;

    public ErrorRelay(ResponseCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        callback.onError(code, msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
    }
}
