/* Stand-in for Facebook's SDK (see FacebookSdk): its error. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
