/*
 * Connects a popup web page's JavaScript calls to the popup manager and to billing. Each entry
 * point takes a JSON string from the page and parses it. It then either passes fields to
 * PopupManagerBase (close, hide within days, finish or error, visit) or starts a product query or
 * purchase, reporting bad input with negative codes. Replies go back through callbackToJS to the
 * JS function the page named under "callback". The triggerPopupInfo given at construction
 * identifies the popup in every report, and some methods write into it; getActivity finds the host
 * Activity through the pooled WebView keyed by its tcaActionId.
 */
package com.lanrato.riversdk.global.popup

import android.app.Activity
import android.content.MutableContextWrapper
import android.webkit.JavascriptInterface

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.ToastUtil
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.SDKCallbackInstance
import com.lanrato.riversdk.core.model.UserInformation
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.popup.TriggerPopupInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.webveiew.pool.WebViewPool
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod
import com.lanrato.riversdk.billing.PurchaseCallbackHelper
import com.lanrato.riversdk.callback.ResponseCallback
import com.lanrato.riversdk.util.ActivityUtils
import com.lanrato.riversdk.utils.GsonHolder
import com.lanrato.riversdk.util.StringUtils
import com.lanrato.riversdk.purchase.PurchaseManager
import com.lanrato.riversdk.popup.PopupJSHandler
import com.lanrato.riversdk.popupmanager.PopupManagerBase

import org.json.JSONObject

/**
 * JS交互类
 */
open class GlobalSDKPopupJSMethod(
    private val triggerPopupInfo: TriggerPopupInfo,
    private val popupMgr: PopupManagerBase
) : GlobalJSMethod(), PopupJSHandler {

    private val TAG = "GlobalJSPopupMethod"

    /*****************************    实现JS方法  *****************************/
    @JavascriptInterface
    override fun closeWebview() {
        // getActivity is looked up again on every call rather than cached, so each check and use
        // asks the WebView pool anew. The finish runs on the UI thread and is skipped if the
        // Activity is no longer alive.
        if (getActivity() != null) {
            getActivity()!!.runOnUiThread {
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    getActivity()!!.finish()
                    // Called right after finish so the manager's enter and exit animations apply
                    // to this closing transition.
                    getActivity()?.overridePendingTransition(
                        popupMgr.getEnterAnim(getActivity()),
                        popupMgr.getExitAnim(getActivity())
                    )
                    // A close is reported only when the Activity was alive and finished here, so a
                    // dead Activity produces no close report.
                    popupMgr.reportClose(
                        triggerPopupInfo.tcaActionId,
                        triggerPopupInfo.eventName,
                        triggerPopupInfo.eventValue,
                        ""
                    )
                }
            }
        }
    }

    @JavascriptInterface
    override fun gmoCloseScreen() {
        // JavascriptInterface calls arrive off the UI thread, so closeWebview only posts the
        // finish and closePopup can run before the Activity actually closes.
        closeWebview()
        popupMgr.closePopup(triggerPopupInfo)
    }

    override fun hideWindowWithinDays(jsonParams: String?) {
        // Null or unparsable input is dropped without any failure report, unlike initPopupInfo.
        LogHelper.i(TAG, "hideWindowWithinDays params = $jsonParams")
        if (jsonParams == null) {
            return
        }
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(jsonParams)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogHelper.e(TAG, "hideWindowWithinDays Exception = $e")
            return
        }
        // Missing keys fall back to 0 or "", so checked is true only for exactly 1. Example:
        // {"checked":1,"days":3,"popupIds":"a,b","popupEvent":"e"} becomes hideWithinDays(ctx,
        // true, 3, "a,b", "e", info).
        val checked = jsonObject.optInt("checked")
        val days = jsonObject.optInt("days")
        val popupIds = jsonObject.optString("popupIds")
        val popupEvent = jsonObject.optString("popupEvent")

        popupMgr.hideWithinDays(
            RiverSDKApplicationProxy.getContext(),
            checked == 1,
            days,
            popupIds,
            popupEvent,
            triggerPopupInfo
        )
    }

    override fun initPopupInfo(jsonParams: String?) {
        // Sends the page its popup parameters from the manager. Null input is reported as -10 and
        // unparsable JSON as -11, and in both cases no JS callback is made.
        LogHelper.i(
            TAG,
            "initPopupInfo tcaActionId=${triggerPopupInfo.tcaActionId} params=$jsonParams"
        )
        if (jsonParams == null) {
            popupMgr.reportFailure(
                triggerPopupInfo,
                -10,
                "initPopupInfo失败，前端透传的JS参数为空！"
            )
            return
        }

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(jsonParams)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogHelper.e(
                TAG,
                "initPopupInfo tcaActionId=${triggerPopupInfo.tcaActionId} Exception = $e"
            )
            popupMgr.reportFailure(
                triggerPopupInfo,
                -11,
                "initPopupInfo失败，前端透传的JS参数不合法！"
            )
            return
        }
        // A missing "callback" key gives "", and callbackToJS is still called with that empty
        // name.
        val callbackMethod = jsonObject.optString("callback")
        val popupInfo = popupMgr.getPopupJsParams(
            triggerPopupInfo.eventName,
            triggerPopupInfo.eventValue,
            triggerPopupInfo.tcaActionId
        )
        LogHelper.d(
            TAG,
            "initPopupInfo tcaActionId=${triggerPopupInfo.tcaActionId} callback js params = $popupInfo"
        )
        // When the manager has no parameters for this popup, the page receives an empty string.
        callbackToJS("initPopupInfo", callbackMethod, popupInfo ?: "")
    }

    override fun onPopupWindowFinished(jsonParams: String?) {
        LogHelper.i(
            TAG,
            "onPopupWindowFinished tcaActionId=${triggerPopupInfo.tcaActionId} jsonParams=$jsonParams "
        )
        // Null, empty or unparsable input leaves jsonObject null. That case counts as a success
        // with closing allowed, so finishPopup is still called.
        var jsonObject: JSONObject? = null
        if (jsonParams != null) {
            if (jsonParams.isNotEmpty()) {
                try {
                    jsonObject = JSONObject(jsonParams)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogHelper.e(
                        TAG,
                        "onPopupWindowFinished tcaActionId=${triggerPopupInfo.tcaActionId} invalid json!!e=${e.message}"
                    )
                }
            }
        }
        try {
            // 1.page control
            val isNotAllowClose = jsonObject != null && jsonObject.optInt("isRefusedClosed", 0) == 1
            // Written into the shared triggerPopupInfo so later code holding the same object sees
            // whether the page refuses to close.
            triggerPopupInfo.isNotAllowClose = isNotAllowClose

            // 2.report data
            val isFailed = jsonObject != null && jsonObject.optInt("isFailed", 0) == 1
            LogHelper.d(
                TAG,
                "onPopupWindowFinished tcaActionId=${triggerPopupInfo.tcaActionId} isNotAllowClose:$isNotAllowClose isFailed:$isFailed"
            )
            // Only isFailed == 1 takes the error path; any other value, or no JSON, finishes the
            // popup normally.
            if (!isFailed) {
                popupMgr.finishPopup(triggerPopupInfo)
            } else {
                var msg = if (jsonObject != null) jsonObject.optString("msg") else null
                if (msg == null || msg.isEmpty()) {
                    msg = "Error during popup！"
                }
                // "result" is parsed as an integer with -99 as the fallback. Example: "3" gives 3,
                // "" gives -99, and "abc" throws inside runCatching and also gives -99.
                val resultStatus = kotlin.runCatching {
                    val result = if (jsonObject != null) jsonObject.optString("result") else null
                    if (result == null || result.isEmpty()) {
                        -99
                    } else {
                        Integer.parseInt(result)
                    }
                }.getOrDefault(-99)
                LogHelper.w(
                    TAG,
                    "onPopupWindowFinished tcaActionId=${triggerPopupInfo.tcaActionId} code:$resultStatus msg:$msg"
                )
                popupMgr.reportPopupError(triggerPopupInfo, resultStatus, msg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogHelper.e(
                TAG,
                "onPopupWindowFinished tcaActionId=${triggerPopupInfo.tcaActionId} Exception = $e"
            )
        }
    }

    override fun notifyVisit(jsonParams: String?) {
        LogHelper.i(TAG, "notifyVisit params = $jsonParams")
        // The raw string goes to the manager unparsed, including null.
        return popupMgr.notifyVisit(jsonParams)
    }

    open fun startInAppPurchase(jsonParams: String?) {
        // Null, empty or unparsable input takes the -19 branch. Valid JSON with no "callback" or
        // with incomplete purchase data takes the -20 branch. Both branches report to the manager
        // and show a toast. Otherwise the purchase starts and its result later reaches the page
        // through PurchaseResultCallback.
        LogHelper.i(
            TAG,
            "startInAppPurchase tcaActionId=${triggerPopupInfo.tcaActionId} jsonParams=$jsonParams"
        )
        var jsonObject: JSONObject? = null
        if (jsonParams != null && jsonParams.isNotEmpty()) {
            try {
                jsonObject = JSONObject(jsonParams)
            } catch (exception: Exception) {
                exception.printStackTrace()
                LogHelper.e(
                    TAG,
                    "startInAppPurchase error! tcaActionId=${triggerPopupInfo.tcaActionId} jsonParams=$jsonParams"
                )
                LogHelper.e(
                    TAG,
                    "startInAppPurchase tcaActionId=${triggerPopupInfo.tcaActionId} error=$exception"
                )
            }
        }

        if (jsonObject != null) {
            //1、获取购买信息
            val purchaseInfo = buildPurchaseInfo(jsonObject)
            //2、发起计费
            val callbackMethod = jsonObject.optString("callback")
            if (callbackMethod.isEmpty() ||
                !isPurchaseInfoValid(purchaseInfo)
            ) {
                LogHelper.w(
                    TAG,
                    "startInAppPurchase callbackMethod:$callbackMethod purchaseInfo:$purchaseInfo"
                )
                // apply adds "jsonParams" into the map held by triggerPopupInfo itself, so that
                // entry stays on the popup for any later report that sends extParams.
                popupMgr.reportEventFailure(
                    triggerPopupInfo.eventName,
                    triggerPopupInfo.eventValue,
                    triggerPopupInfo.tcaActionId,
                    -20,
                    "参数不完整，缺少必要参数！",
                    triggerPopupInfo.extParams.apply {
                        put("jsonParams", jsonParams)
                    }
                )
                // The toast shows the code before the localized billing error text, e.g. "[-20]"
                // followed by the r1_gp_billing_exception string.
                val tips = "[-20]${
                    ResourceUtils.getString(
                        getActivity(),
                        "r1_gp_billing_exception"
                    )
                }"
                ToastUtil.toastByData(getActivity(), tips)
                return
            }
            // The -1 argument and the created callback are passed to PurchaseCallbackHelper as is;
            // PurchaseResultCallback holds the page's callback name for the final reply.
            val callback = PurchaseCallbackHelper.createCallback(
                getActivity(),
                purchaseInfo,
                -1,
                PurchaseResultCallback(purchaseInfo, this, callbackMethod)
            )
            // Registered as the global PURCHASE callback before startPurchase, so the purchase
            // result is delivered to this popup's callback.
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, callback)
            // The attempt is tracked before the purchase starts; success is tracked separately in
            // PurchaseResultCallback when the status is 1.
            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo)
            PurchaseManager.getInstance().startPurchase(getActivity(), purchaseInfo)
        } else {
            popupMgr.reportEventFailure(
                triggerPopupInfo.eventName,
                triggerPopupInfo.eventValue,
                triggerPopupInfo.tcaActionId,
                -19,
                "非法JSON参数！",
                triggerPopupInfo.extParams.apply {
                    put("jsonParams", jsonParams)
                }
            )
            // Same toast format as the -20 branch, with code -19.
            val tips = "[-19]${
                ResourceUtils.getString(
                    getActivity(),
                    "r1_gp_billing_exception"
                )
            }"
            ToastUtil.toastByData(getActivity(), tips)
        }
    }

    /**
     * 查询商品，活动配置有可能有多个，需解析
     */
    fun queryProductDetails(jsonParams: String?) {
        // Asks billing for product details and always answers the page through callbackToJS once
        // the query returns. Input that fails validation is reported (-16 for bad JSON, -17 for a
        // missing callback or productId) and the page gets no reply.
        LogHelper.i(
            TAG,
            "queryProductDetails tcaActionId=${triggerPopupInfo.tcaActionId} jsonParams = $jsonParams"
        )
        var jsonObject: JSONObject? = null
        if (jsonParams != null && jsonParams.isNotEmpty()) {
            try {
                jsonObject = JSONObject(jsonParams)
            } catch (e: Exception) {
                e.printStackTrace()
                LogHelper.e(
                    TAG,
                    "queryProductDetails tcaActionId=${triggerPopupInfo.tcaActionId} error! jsonParams = $jsonParams"
                )
                LogHelper.e(
                    TAG,
                    "queryProductDetails tcaActionId=${triggerPopupInfo.tcaActionId} error = $e"
                )
            }
        }
        if (jsonObject != null) {
            //1、获取商品id
            var purchaseType = 1
            // Only the string "2" selects type 2; a missing or any other value gives 1. The same
            // rule appears in buildPurchaseInfo.
            if ("2" == jsonObject.optString("purchaseType")) {
                purchaseType = 2
            }
            val productIdStr = jsonObject.optString("productId")
            // The productId string is split on commas without trimming. Example: "a,b" gives [a,
            // b], "a" gives [a], "a, b" gives [a, " b"], and "a,,b" keeps an empty middle id. If
            // splitting throws, the whole string is used as one id.
            val productIds: MutableList<String> = kotlin.runCatching {
                val rs = if (productIdStr.contains(",")) {
                    val productIdAry = productIdStr.split(",")
                    productIdAry.toMutableList()
                } else {
                    mutableListOf(productIdStr)
                }
                return@runCatching rs
            }.getOrDefault(mutableListOf(productIdStr))

            val callbackMethod = jsonObject.optString("callback")
            // The empty-productId check uses the raw string, so a value like "," passes here even
            // though both split parts are empty.
            if (callbackMethod.isEmpty() || productIdStr.isEmpty()) {
                LogHelper.w(
                    TAG,
                    "queryProductDetails tcaActionId=${triggerPopupInfo.tcaActionId} jsonParams is incomplete!"
                )
                popupMgr.reportFailure(
                    triggerPopupInfo,
                    -17,
                    "参数不完整，缺少必要参数！",
                    mutableMapOf("jsonParams" to jsonParams)
                )
                return
            }
            //2、商品查询
            PurchaseManager.getInstance().queryProductDetails(
                getActivity()?.applicationContext,
                purchaseType,
                productIds,
                object : ResponseCallback<MutableMap<String, String>> {
                    // onError and onFailure are handled the same way: an empty or null reason is
                    // replaced by the localized r1_gp_query_exception text before the failure is
                    // sent to the page.
                    override fun onError(resultStatus: Int, reason: String?) {
                        var errorMsg = reason
                        if (errorMsg == null || errorMsg.isEmpty()) {
                            errorMsg = ResourceUtils.getString(
                                getActivity()?.applicationContext,
                                "r1_gp_query_exception"
                            )
                        }
                        handleQueryProductDetailsFailed(
                            productIdStr,
                            callbackMethod,
                            resultStatus,
                            errorMsg
                        )
                    }

                    override fun onFailure(resultStatus: Int, reason: String?) {
                        var errorMsg = reason
                        if (errorMsg == null || errorMsg.isEmpty()) {
                            errorMsg = ResourceUtils.getString(
                                getActivity()?.applicationContext,
                                "r1_gp_query_exception"
                            )
                        }
                        handleQueryProductDetailsFailed(
                            productIdStr,
                            callbackMethod,
                            resultStatus,
                            errorMsg
                        )
                    }

                    override fun onSuccess(resultStatus: Int, result: MutableMap<String, String>?) {
                        // Only status 1 counts as success. Any other status delivered to onSuccess
                        // becomes a failure whose message is result["msg"], or the localized
                        // fallback when that is missing or empty.
                        if (resultStatus == 1) {
                            handleQueryProductDetailsSuccess(
                                productIdStr,
                                callbackMethod,
                                resultStatus,
                                "success",
                                result
                            )
                        } else {
                            var msg = if (result == null) null else result["msg"]
                            if (msg == null || msg.isEmpty()) {
                                msg = ResourceUtils.getString(
                                    getActivity()?.applicationContext,
                                    "r1_gp_query_exception"
                                )
                            } else {
                                // Reads the same "msg" entry again; it was already checked
                                // non-empty above, so the !! below holds.
                                msg = result!!["msg"]
                            }
                            handleQueryProductDetailsFailed(
                                productIdStr,
                                callbackMethod,
                                resultStatus,
                                msg!!
                            )
                        }
                    }
                })
        } else {
            LogHelper.w(
                TAG,
                "queryProductDetails tcaActionId=${triggerPopupInfo.tcaActionId} jsonParams is invalid!"
            )
            // Reached only when the input was null, empty or not valid JSON.
            popupMgr.reportFailure(
                triggerPopupInfo,
                -16,
                "非法JSON参数！",
                mutableMapOf("jsonParams" to jsonParams)
            )
        }
    }

    /*****************************   功能实现  *****************************/
    private fun handleQueryProductDetailsFailed(
        productId: String,
        callbackMethod: String,
        statusCode: Int,
        msg: String
    ) {
        // Replies to the page with result as a string, the message and an empty productDetails,
        // e.g. {"result":"0","msg":"...","productDetails":""}. It then reports -18 with the
        // productId added to triggerPopupInfo's extParams. If building or sending throws, -18 is
        // reported with the exception text instead.
        LogHelper.i(
            TAG,
            "handleQueryProductDetailsFailed tcaActionId=${triggerPopupInfo.tcaActionId} productId:$productId callbackMethod:$callbackMethod statusCode:$statusCode errorMsg:$msg"
        )
        try {
            val obj = JSONObject()
            obj.put("result", statusCode.toString())
            obj.put("msg", msg)
            obj.put("productDetails", "")
            val body = obj.toString()
            callbackToJS("queryProductDetails", callbackMethod, body)
            popupMgr.reportEventFailure(
                triggerPopupInfo.eventName,
                triggerPopupInfo.eventValue,
                triggerPopupInfo.tcaActionId,
                -18,
                msg,
                triggerPopupInfo.extParams.apply {
                    put("productId", productId)
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.i(
                TAG,
                "handleQueryProductDetailsFailed tcaActionId=${triggerPopupInfo.tcaActionId} meet error:$e"
            )
            popupMgr.reportFailure(
                triggerPopupInfo,
                -18,
                e.toString(),
                mutableMapOf("productId" to productId)
            )
        }
    }

    private fun handleQueryProductDetailsSuccess(
        productId: String,
        callbackMethod: String,
        statusCode: Int,
        msg: String,
        result: MutableMap<String, String>?
    ) {
        // On success the result map is serialized with Gson first, so productDetails is a JSON
        // string nested inside the outer JSON. Example:
        // {"result":"1","msg":"success","productDetails":"{\"k\":\"v\"}"}.
        LogHelper.i(
            TAG,
            "handleQueryProductDetailsSuccess tcaActionId=${triggerPopupInfo.tcaActionId} productId:$productId callbackMethod:$callbackMethod"
        )
        try {
            val productDescription = GsonHolder.getGson().toJson(result)
            val obj = JSONObject()
            obj.put("result", statusCode.toString())
            obj.put("msg", msg)
            obj.put("productDetails", productDescription)
            val body = obj.toString()
            callbackToJS("queryProductDetails", callbackMethod, body)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogHelper.i(
                TAG,
                "handleQueryProductDetailsSuccess tcaActionId=${triggerPopupInfo.tcaActionId} meet error:$e"
            )
            // Only reached if serializing or sending throws; the page then gets no reply and -18
            // is reported.
            popupMgr.reportFailure(
                triggerPopupInfo,
                -18,
                e.toString(),
                mutableMapOf("productId" to productId)
            )
        }
    }

    fun callbackToJS(sdkMethod: String, jsCallbackMethod: String, callbackParams: String) {
        // Shared reply path for initPopupInfo, product queries and purchases. The sdkMethod
        // argument is only logged. The lambda logs an error only when the message it receives
        // equals the "destroy webView" string passed in here.
        LogHelper.i(
            TAG,
            "callbackToJS sdkMethod=$sdkMethod jsCallbackMethod=$jsCallbackMethod callbackParams=$callbackParams"
        )
        invokeJSMethod(jsCallbackMethod, callbackParams, "destroy webView") { errMsg ->
            if ("destroy webView" == errMsg) {
                LogHelper.e(TAG, "webView was destroy!")
            }
        }
    }

    open fun buildPurchaseInfo(params: JSONObject): PurchaseInfo {
        // Every purchase started here is tagged with channel source "popup".
        val channelSource = "popup"

        // Role, level, name and server come from the UserInformation singleton at call time, not
        // from the page. Product ids, activityId and tcaActionId come from the JSON, and missing
        // keys become "". tcaActionId is read from the page's JSON, not from triggerPopupInfo.
        var purchaseType = 1
        val purchaseTypeParam = params.optString("purchaseType")
        if ("2" == purchaseTypeParam) {
            purchaseType = 2
        }
        val productId = params.optString("productId")
        val cpProductId = params.optString("cpProductId")
        return PurchaseInfo().apply {
            this.channelSource = channelSource
            this.purchaseType = purchaseType
            this.productId = productId
            this.cpProductId = cpProductId
            this.roleId = UserInformation.getInstance().roleId
            this.roleLevel = UserInformation.getInstance().roleLevel
            this.roleName = UserInformation.getInstance().roleName
            this.serverId = UserInformation.getInstance().serverId
            this.activityId = params.optString("activityId")
            this.tcaActionId = params.optString("tcaActionId")
        }
    }

    open fun isPurchaseInfoValid(purchaseInfo: PurchaseInfo): Boolean {
        // All seven fields must be non-empty. Because buildPurchaseInfo uses optString, any
        // missing JSON key or an unset role or server fails here and leads to the -20 report.
        return StringUtils.isNotEmpty(purchaseInfo.roleId) &&
                StringUtils.isNotEmpty(purchaseInfo.roleLevel) &&
                StringUtils.isNotEmpty(purchaseInfo.serverId) &&
                StringUtils.isNotEmpty(purchaseInfo.productId) &&
                StringUtils.isNotEmpty(purchaseInfo.cpProductId) &&
                StringUtils.isNotEmpty(purchaseInfo.activityId) &&
                StringUtils.isNotEmpty(purchaseInfo.tcaActionId)

    }

    /**
     * The WebView pooled under this popup's tcaActionId is checked first. If its context is a
     * MutableContextWrapper whose base is an Activity, that Activity is returned; otherwise the
     * parent lookup is used. Nothing is cached, so each call sees the wrapper's current base
     * context.
     */
    override fun getActivity(): Activity? {
        //避免webView创建时会用MutableContextWrapper封装一层导致拿到的不是Activity
        val webView =
            WebViewPool.getInstance().getWebView(triggerPopupInfo.tcaActionId)
        if (webView?.context is MutableContextWrapper) {
            val contextWrapper = webView.context as MutableContextWrapper
            val baseContext = contextWrapper.baseContext
            if (baseContext is Activity) {
                return baseContext
            }
        }
        return super.getActivity()
    }
}
