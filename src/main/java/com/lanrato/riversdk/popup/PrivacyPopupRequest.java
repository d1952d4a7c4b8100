package com.lanrato.riversdk.popup;

/**
 * One run of the privacy popups: where it was triggered and who gets the result.
 */
public class PrivacyPopupRequest {
    private final PopupTrigger info;

    public PrivacyPopupRequest(PopupTrigger info) {
        this.info = info;
    }

    public PopupTrigger getInfo() {
        return info;
    }

    public static class PopupTrigger {
        /** 1: early (at start, before login), 2: late (after login). */
        private final int triggerPosition;
        private final AcceptCallback callback;

        public PopupTrigger(int triggerPosition, AcceptCallback callback) {
            this.triggerPosition = triggerPosition;
            this.callback = callback;
        }

        public int getTriggerPosition() {
            return triggerPosition;
        }

        public AcceptCallback getCallback() {
            return callback;
        }
    }
}
