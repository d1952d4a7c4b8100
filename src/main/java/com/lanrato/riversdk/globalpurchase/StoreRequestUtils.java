package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * A store whose orders take the Google Play parameters, sent to the store's own submit and
 * callback paths.
 */
public class StoreRequestUtils extends GooglePlaySyncRequestUtils {
    private final String submitPath;
    private final String deliverPath;

    protected StoreRequestUtils(String submitPath, String deliverPath) {
        this.submitPath = submitPath;
        this.deliverPath = deliverPath;
    }

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, submitPath);
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, deliverPath);
    }
}
