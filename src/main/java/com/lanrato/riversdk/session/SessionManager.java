package com.lanrato.riversdk.session;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * The player's session in the SDK's pages.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private int switchCount;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** Another account is in: the pages opened for the last one are stale. */
    public synchronized void onAccountSwitched() {
        switchCount++;
        LogHelper.i("SessionManager", "account switched (" + switchCount + ")");
    }
}
