/*
 * Keeps at most one game callback per SDKCallbackType in a process-wide singleton, so an answer
 * that arrives later can find the callback the game set. Every access is synchronized on the
 * instance, so sets, reads and removals from different threads do not interleave.
 */
package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.callback.PurchaseCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * The game's callbacks the SDK keeps for answers that come later, one per type.
 */
public class SDKCallbackInstance {
    private static final SDKCallbackInstance INSTANCE = new SDKCallbackInstance();
    /**
     * Keyed by type, so setting a type again replaces its callback, and a type never set reads as
     * null.
     */
    private final Map<SDKCallbackType, PurchaseCallback> callbacks = new EnumMap<>(SDKCallbackType.class);

    public enum SDKCallbackType {
        LOGIN, SWITCH, ACCOUNT_BINDINFO, WEBVIEW, PURCHASE
    }

    public static SDKCallbackInstance getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasCallback(SDKCallbackType type) {
        return callbacks.containsKey(type);
    }

    public synchronized PurchaseCallback getCallback(SDKCallbackType type) {
        return callbacks.get(type);
    }

    /**
     * Returns the callback it removed, or null if none was set, so a caller can take a callback
     * and clear it in one step.
     */
    public synchronized PurchaseCallback removeCallback(SDKCallbackType type) {
        return callbacks.remove(type);
    }

    public synchronized void setCallback(SDKCallbackType type, PurchaseCallback callback) {
        callbacks.put(type, callback);
    }
}
