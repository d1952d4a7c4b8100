package com.lanrato.riversdk.auth;

/**
 * The result of one sign-in or sign-out step of a platform.
 */
public interface AuthCallback<T> {
    void onSuccess(T result);

    void onCancel(String errorMsg);

    void onFailed(int errorCode, String errorMsg);
}
