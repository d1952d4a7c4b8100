package com.lanrato.riversdk.core.callback;

/**
 * Tells the game when an SDK view is shown and dismissed.
 */
public abstract class ShowViewCallback {
    public void onViewShow() {
    }

    public void onViewDismiss() {
    }
}
