package com.lanrato.riversdk.sign;

import java.util.Map;
import java.util.TreeMap;

/**
 * The text a whole request is signed over: its entries as key=value sorted by key and joined
 * with '&', then the secret key.
 */
public final class SignBuilder {
    private SignBuilder() {
    }

    public static String build(Map<String, String> params, String secretKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return text.append(secretKey).toString();
    }
}
