package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.config.GlobalApiPaths;

import org.json.JSONObject;

/**
 * The SDK's own DMA consent page. The page answers with viewProtocolFinish({"consentMode":...}),
 * which reaches onConfirm(consentMode); the back key is onCancel.
 */
public class GlobalWebDMADialog extends GlobalWebPrivacyDialog {

    public GlobalWebDMADialog(Activity activity, ClickListener clickListener) {
        super(activity, clickListener, pageUrl(GlobalApiPaths.DMA_PAGE.substring(1)));
    }

    @Override
    protected SDKJSMethod createJSMethod(ClickListener listener) {
        return new PrivacyJSMethod(listener) {
            @Override
            public void viewProtocolFinish(String params) {
                String consentMode = "";
                try {
                    consentMode = new JSONObject(params).optString("consentMode");
                } catch (Exception ignored) {
                    // a page answer that is not JSON carries no consent mode
                }
                super.viewProtocolFinish(consentMode);
            }
        };
    }
}
