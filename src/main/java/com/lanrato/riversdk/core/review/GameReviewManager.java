package com.lanrato.riversdk.core.review;

import android.os.Bundle;

/**
 * The rating and review dialog's config.
 */
public class GameReviewManager {
    private static final GameReviewManager INSTANCE = new GameReviewManager();

    public static GameReviewManager getInstance() {
        return INSTANCE;
    }

    /** What the review config adds to the SDK's requests; nothing until a config is set. */
    public Bundle getSDKReviewConfigParams() {
        return new Bundle();
    }
}
