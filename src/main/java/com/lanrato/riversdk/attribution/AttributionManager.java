/*
 * A singleton that returns the install's AppsFlyer UID, read with the application context from
 * RiverSDKApplicationProxy.
 */
package com.lanrato.riversdk.attribution;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

/**
 * The install's attribution id: the AppsFlyer id.
 */
public class AttributionManager {
    private static final AttributionManager INSTANCE = new AttributionManager();

    public static AttributionManager getInstance() {
        return INSTANCE;
    }

    public String getAfid() {
        // Asks AppsFlyerLib on each call; nothing is cached here.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(RiverSDKApplicationProxy.getContext());
    }
}
