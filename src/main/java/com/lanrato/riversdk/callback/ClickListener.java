package com.lanrato.riversdk.callback;

/**
 * The answer a dialog gives: confirm, cancel, or never show again. Confirm with a value (a consent
 * status, a page's answer) is plain confirm unless a listener wants the value.
 */
public abstract class ClickListener {
    public abstract void onConfirm();

    public abstract void onCancel();

    public void onConfirm(String params) {
        onConfirm();
    }

    public void onNeverShow() {
    }
}
