package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.global.config.GlobalApiPaths;

/** Orders of a popup's offer (channel source popup or deepLinkPopup), paid in Google Play. */
public class PopupRequestUtils extends StoreRequestUtils {
    public PopupRequestUtils() {
        super(GlobalApiPaths.GOOGLE_PLAY_SUBMIT_POPUP, GlobalApiPaths.GOOGLE_PLAY_CALLBACK);
    }
}
