package com.lanrato.riversdk.api;

import com.lanrato.riversdk.core.model.SDKInformation;

/**
 * Builds the platform server's URLs. Every host type is served from the API_HOST setting.
 */
public class ApiUrlProvider {
    private static final ApiUrlProvider INSTANCE = new ApiUrlProvider();

    public static ApiUrlProvider getInstance() {
        return INSTANCE;
    }

    /** The channel the game is published in (the CHANNEL setting), or "". */
    public String getChannel() {
        String channel = SDKInformation.getInstance().getGameConfig().getStringData("CHANNEL");
        return channel == null ? "" : channel;
    }

    public String getUrl(int hostType, String path) {
        String host = SDKInformation.getInstance().getGameConfig().getStringData("API_HOST");
        if (host == null) {
            host = "";
        }
        return host.endsWith("/") ? host + path : host + "/" + path;
    }
}
