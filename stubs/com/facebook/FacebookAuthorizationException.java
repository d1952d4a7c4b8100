/* Stand-in for Facebook's SDK (see FacebookSdk): a login that was not authorized. */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
