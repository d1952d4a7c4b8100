/*
 * Extends the base error codes with three global SDK values, and interface fields are implicitly
 * public static final even without the modifiers.
 */
package com.lanrato.riversdk.global.config;

import com.lanrato.riversdk.constant.ErrorCodes;

/**
 * GSDK的错误码
 */
public interface GlobalErrorCodes extends ErrorCodes {
    public static int GLOBAL_ERROR_101 = -900101;

    public static int GLOBAL_ERROR_111 = -900111;

    public static int GLOBAL_ERROR_200 = -900200;

}
