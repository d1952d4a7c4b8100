package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.global.config.GlobalApiPaths;

/**
 * Aptoide orders: the Google Play parameters, sent to this store's paths.
 */
public class AptoideRequestUtils extends GooglePlaySyncRequestUtils {

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.APTOIDE_SUBMIT);
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.APTOIDE_CALLBACK);
    }
}
