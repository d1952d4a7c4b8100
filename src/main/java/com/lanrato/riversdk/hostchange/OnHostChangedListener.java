package com.lanrato.riversdk.hostchange;

/**
 * Told when the API host that the SDK builds its URLs from changes.
 */
public interface OnHostChangedListener {
    void onHostChanged(String newHost);
}
