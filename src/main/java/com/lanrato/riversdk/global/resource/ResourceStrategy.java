package com.lanrato.riversdk.global.resource;

/**
 * A strategy the host can register under a route path to replace the SDK's default.
 */
public abstract class ResourceStrategy {

    /** Forgets what the strategy built or decided so far. */
    public void reset() {
    }
}
