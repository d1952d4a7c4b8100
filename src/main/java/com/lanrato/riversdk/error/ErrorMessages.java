package com.lanrato.riversdk.error;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hints for developers, by error code.
 */
public final class ErrorMessages {
    public static final Map<Integer, String> messages = new ConcurrentHashMap<>();

    private ErrorMessages() {
    }
}
