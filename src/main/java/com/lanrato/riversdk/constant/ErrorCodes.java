package com.lanrato.riversdk.constant;

/**
 * Base of the SDK's error-code constants; GlobalErrorCodes holds the codes.
 */
public interface ErrorCodes {
}
