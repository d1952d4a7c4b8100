/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): how the login screen is shown. */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
