/*
 * Carries one purchase result through the EventHandler chain. Its type chooses the routing, and
 * its CallbackParams hold the platform, status code, result map, callback and purchase info
 * delivered at the end.
 */
package com.lanrato.riversdk.purchasecallback;

import com.lanrato.riversdk.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

public class PurchaseEvent {
    /**
     * A RESULT event is delivered to its callback at once, and a FORWARD event (10001) is passed
     * down the chain. Any other type value goes through resolveResult.
     */
    public static final int EVENT_TYPE_RESULT = 10000;
    public static final int EVENT_TYPE_FORWARD = EVENT_TYPE_RESULT + 1;
    /**
     * Not set by the constructor, so it defaults to 0 and is routed through resolveResult unless
     * assigned.
     */
    public int type;
    private CallbackParams params;

    public PurchaseEvent(CallbackParams params) {
        this.params = params;
    }

    public CallbackParams getParams() {
        return params;
    }

    public void setParams(CallbackParams params) {
        this.params = params;
    }

    /**
     * The map must be mutable, because deliverCallback removes keys from it in place before
     * handing it to the callback.
     */
    public static class CallbackParams {
        private String platform;
        private int statusCode;
        private Map<String, String> params;
        private PurchaseCallback callback;
        /**
         * Set only through its setter; no constructor fills it.
         */
        private PurchaseInfo purchaseInfo;

        public CallbackParams() {
        }

        public CallbackParams(String platform, int statusCode, Map<String, String> params, PurchaseCallback callback) {
            this.platform = platform;
            this.statusCode = statusCode;
            this.params = params;
            this.callback = callback;
        }

        public PurchaseCallback getCallback() {
            return callback;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public String getPlatform() {
            return platform;
        }

        public PurchaseInfo getPurchaseInfo() {
            return purchaseInfo;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setCallback(PurchaseCallback callback) {
            this.callback = callback;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
            this.purchaseInfo = purchaseInfo;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }

}
