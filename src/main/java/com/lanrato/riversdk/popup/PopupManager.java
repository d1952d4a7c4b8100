package com.lanrato.riversdk.popup;

import android.os.Bundle;

/**
 * The server-driven popups.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /** What the popups add to the SDK's requests; nothing until popups are set up. */
    public Bundle buildParams() {
        return new Bundle();
    }
}
