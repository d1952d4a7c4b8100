/* Stand-in for Facebook's SDK (see FacebookSdk): a Graph request's method. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
