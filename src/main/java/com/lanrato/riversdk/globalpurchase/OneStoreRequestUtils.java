package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.global.config.GlobalApiPaths;

/**
 * ONE store orders: the Google Play parameters, sent to this store's paths.
 */
public class OneStoreRequestUtils extends GooglePlaySyncRequestUtils {

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.ONE_STORE_SUBMIT);
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.ONE_STORE_CALLBACK_V5);
    }
}
