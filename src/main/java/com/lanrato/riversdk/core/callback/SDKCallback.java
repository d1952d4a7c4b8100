package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * The result of an SDK call for the game: status 1 on success, 0 on failure, -1 when cancelled.
 */
public abstract class SDKCallback {
    public abstract void onResult(int statusCode, Map<String, String> params);
}
