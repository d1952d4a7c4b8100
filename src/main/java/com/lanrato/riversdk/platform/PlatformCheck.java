package com.lanrato.riversdk.platform;

import android.content.Context;

import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.settings.SpCloudSettingsStore;

/**
 * Whether a platform can be used in this game.
 */
public final class PlatformCheck {
    private PlatformCheck() {
    }

    /** Twitter needs the game's consumer key from the cloud settings. */
    public static boolean isTwitterUnavailable(Context context) {
        return new SpCloudSettingsStore().getString(context, CloudSettingsKeys.TWITTER_CONSUMER_KEY, "").isEmpty();
    }
}
