package com.lanrato.riversdk.api;

import android.net.Uri;

import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.hostchange.OnHostChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the platform server's URLs. Every host type is served from the API_HOST setting.
 */
public class ApiUrlProvider {
    private static final ApiUrlProvider INSTANCE = new ApiUrlProvider();

    private final List<OnHostChangedListener> hostChangedListeners = new CopyOnWriteArrayList<>();
    private String lastHost;

    public static ApiUrlProvider getInstance() {
        return INSTANCE;
    }

    /** The channel the game is published in (the CHANNEL setting), or "". */
    public String getChannel() {
        return SDKInformation.getInstance().getGameConfig().getStringData("CHANNEL", "");
    }

    /** The host of this type, ending with "/". */
    public String getBaseUrl(int hostType) {
        return getUrl(hostType, "");
    }

    public String getUrl(int hostType, String path) {
        String host = SDKInformation.getInstance().getGameConfig().getStringData("API_HOST");
        if (host == null) {
            host = "";
        }
        onHostUsed(host);
        return host.endsWith("/") ? host + path : host + "/" + path;
    }

    /**
     * The host names of the API_HOST setting.
     */
    public List<String> getHostList() {
        List<String> hosts = new ArrayList<>();
        String apiHost = SDKInformation.getInstance().getGameConfig().getStringData("API_HOST");
        String host = apiHost == null ? null : Uri.parse(apiHost).getHost();
        if (host != null) {
            hosts.add(host);
        }
        return hosts;
    }

    public void addOnHostChangedListener(OnHostChangedListener listener) {
        hostChangedListeners.add(listener);
    }

    /**
     * Tells the listeners when the host differs from the one the previous URL was built from.
     */
    private void onHostUsed(String host) {
        String previous;
        synchronized (this) {
            previous = lastHost;
            lastHost = host;
        }
        if (previous != null && !previous.equals(host)) {
            for (OnHostChangedListener listener : hostChangedListeners) {
                listener.onHostChanged(host);
            }
        }
    }
}
