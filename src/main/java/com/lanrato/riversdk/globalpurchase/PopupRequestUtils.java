package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.global.config.GlobalApiPaths;

/**
 * Orders of a popup's offer (channel source popup or deepLinkPopup), paid in Google Play: the
 * Google Play parameters, submitted to the popup's path.
 */
public class PopupRequestUtils extends GooglePlaySyncRequestUtils {

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.GOOGLE_PLAY_SUBMIT_POPUP);
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        return ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.GOOGLE_PLAY_CALLBACK);
    }
}
