/*
 * Receives the purchase outcome for a popup purchase and forwards it to the page's JS callback. A
 * status of 1 is tracked as a successful purchase. Any non-null result map gets the status written
 * under "result" and is sent through GlobalSDKPopupJSMethod.callbackToJS as Gson JSON.
 */
package com.lanrato.riversdk.global.popup

import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.utils.GsonHolder

internal class PurchaseResultCallback(
    private val purchaseInfo: PurchaseInfo,
    private val method: GlobalSDKPopupJSMethod,
    private val callbackMethod: String
) : SDKCallback() {

    override fun onResult(
        resultStatus: Int,
        result: MutableMap<String, String>?
    ) {
        if (resultStatus == 1) {
            RiverDataMonitor.getInstance().trackPurchaseSuccess(purchaseInfo)
        }

        // With a null result map the page receives no reply at all, even when the status is 1.
        if (null != result) {
            result["result"] = resultStatus.toString()
            val resultJson = GsonHolder.getGson().toJson(result)
            method.callbackToJS("startInAppPurchase", callbackMethod, resultJson)
        }
    }
}
