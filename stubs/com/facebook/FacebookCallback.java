/* Stand-in for Facebook's SDK (see FacebookSdk): the result of a login or a dialog. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
