/*
 * Turns a ShareManager result into a JSParams<BindInfo> reply and sends it to the page's callback,
 * using the request data held by its ShareFinishListener.
 */
package com.lanrato.riversdk.globaljs;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.model.BindInfo;
import com.lanrato.riversdk.global.webview.model.JSParams;
import com.lanrato.riversdk.utils.GsonHolder;

import java.util.Map;

class ShareResultCallback extends SDKCallback {

    final ShareFinishListener listener;

    ShareResultCallback(final ShareFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int statusCode, Map<String, String> dataMap) {
        LogHelper.d(GlobalJSPresenter.LOG_TAG, "shareToSocialApp statusCode = " + statusCode);
        String msg = dataMap.get("msg");
        JSParams<BindInfo> params = new JSParams<>();
        params.setMsg(msg);
        // Only status 1 maps to "1"; for example, a cancelled or failed share with any other code
        // reports "0".
        params.setResult(statusCode == 1 ? "1" : "0");
        BindInfo bindInfo = new BindInfo();
        // The socialType string is echoed as the page sent it, before lowercasing, rather than the
        // converted SocialType.
        bindInfo.setSocial_type(listener.jsonObject.optString("socialType"));
        params.setData(bindInfo);
        if (statusCode == 1) {
            // Only successful shares are tracked here. Unlike the older share handler, no attempt
            // record is written beforehand.
            RiverDataMonitor.getInstance().trackShare(listener.socialType, "1");
        }
        listener.finishListener.onFinished(listener.callbackMethodName, GsonHolder.getGson().toJson(params));
    }


}
