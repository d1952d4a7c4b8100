package com.lanrato.riversdk.browser;

import android.net.Uri;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.util.StringUtils;

/**
 * Adds the game's and the session's parameters to the URLs of the SDK's web pages.
 */
public final class SessionUrlBuilder {
    private SessionUrlBuilder() {
    }

    /** The game and the app language. */
    public static String appendCommonParams(String url) {
        return append(url, "gameId", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"),
                "gameCode", SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE"),
                "language", UserInformation.getInstance().getAppLanguage());
    }

    /** The logged-in player. */
    public static String appendLoginParams(String url) {
        return append(url, "uid", UserInformation.getInstance().getUserId(),
                "account", UserInformation.getInstance().getLoginAccount());
    }

    /** How the player logged in (the login type), for the page; "" before a login. */
    public static String getLoginPath() {
        UserType userType = UserInformation.getInstance().getCurUserType();
        return userType == null ? "" : userType.name();
    }

    /** The way the player logged in. */
    public static String appendLoginDir(String url) {
        return append(url, "loginDir", getLoginPath());
    }

    public static String buildSessionUrl(String url) {
        return appendLoginParams(appendCommonParams(url));
    }

    /** The page where the player resets the password. */
    public static String getResetPasswordUrl() {
        return buildSessionUrl(ApiUrlProvider.getInstance().getUrl(1, GlobalApiPaths.PASSPORT_FIND_PWD));
    }

    /** The Korean privacy page. */
    public static String buildUrl() {
        return appendCommonParams(ApiUrlProvider.getInstance().getUrl(1, GlobalApiPaths.PRIVACY));
    }

    private static String append(String url, String... pairs) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.appendQueryParameter(pairs[i], StringUtils.valueOf(pairs[i + 1]));
        }
        return builder.build().toString();
    }
}
