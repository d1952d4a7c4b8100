/*
 * Coordinates the SDK's check flow for two stages: stage 1 is SDK initialisation and stage 2 is
 * entering a server with role data. Each stage builds its request parameters and hands them to the
 * inherited requestStage. The object registers the tagged actions that the base manager can later
 * look up by tag. For stage 2, a pending deeplink popup can take over the flow. Same-stage actions
 * with a lower weight are initialised first, the popup is shown, and the caller's continuation
 * runs only once the popup reports that it has finished.
 */
package com.lanrato.riversdk.tca

import android.content.Context

import com.lanrato.riversdk.action2.AppScoreAction
import com.lanrato.riversdk.action.DeeplinkPopupAction
import com.lanrato.riversdk.action2.GameButtonAction
import com.lanrato.riversdk.action2.PopupScoreFunction
import com.lanrato.riversdk.action2.PrivacyAction
import com.lanrato.riversdk.action2.PopupAction
import com.lanrato.riversdk.manager.AdapterProvider
import com.lanrato.riversdk.api.ApiUrlProvider
import com.lanrato.riversdk.ability.BaseAction
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.util.TaskExecutor
import com.lanrato.riversdk.manager.ActionManagerBase
import com.lanrato.riversdk.role.RoleData
import com.lanrato.riversdk.request.CheckRequest
import com.lanrato.riversdk.request.TcaCheckRequest
import com.lanrato.riversdk.upload.UploadLogFunction

import org.json.JSONObject

object GlobalTcaCoreManager : ActionManagerBase() {
    /**
     * Created on the first getCheckRequest call and reused after that, so every later call returns
     * the same instance.
     */
    private var cachedCheckRequest: CheckRequest? = null

    /**
     * Runs the base registrations first and then adds these actions under fixed tags.
     * runPrioritizedDeeplink later looks up the "deeplinkPopup" tag by name, so that tag must
     * match the one used there.
     */
    override fun registerActions(context: Context) {
        super.registerActions(context)
        registerAction("refreshRiverSdk", AdapterProvider.getUIAdapter().createRefreshTask())
        registerAction("sdkPopup", PopupAction("sdkPopup"))
        registerAction("appScore", AppScoreAction("appScore"))
        registerAction("openRule", PrivacyAction("openRule"))
        registerAction("uploadLog", UploadLogFunction("uploadLog"))
        registerAction("gameButton", GameButtonAction("gameButton"))
        registerAction("popupScore", PopupScoreFunction("popupScore"))
        registerAction("deeplinkPopup", DeeplinkPopupAction("deeplinkPopup"))
    }

    override fun getCheckRequest(): CheckRequest {
        if (cachedCheckRequest == null) {
            cachedCheckRequest =
                TcaCheckRequest(ApiUrlProvider.getInstance().getUrl(7, "sdkInit/checkTcaV2"))
        }
        return cachedCheckRequest!!
    }

    override fun getManagerName(): String = "GlobalTCACoreMgrV2"

    /**
     * Stage 1 and stage 2 are handled, and any other stage is ignored. For stage 2 the caller must
     * pass a RoleData as t, or the cast throws ClassCastException.
     */
    override fun <T> dispatchStage(
        context: Context,
        stage: Int,
        t: T,
        params: Map<String, String>,
    ) {
        when (stage) {
            1 -> initSdk(context, params)
            2 -> enterServer(
                context,
                t as RoleData,
                params,
            )
        }
    }

    private fun initSdk(
        context: Context,
        ext: Map<String, String>,
    ) {
        // Stage 1 has no role, so null is passed both to requestStage and to buildRequestParams.
        val url = ApiUrlProvider.getInstance().getUrl(7, "sdkInit")
        requestStage(
            context,
            1,
            null,
            url,
            buildRequestParams(1, null, ext),
        )
    }

    private fun enterServer(
        context: Context,
        roleData: RoleData,
        ext: Map<String, String>,
    ) {
        val url = ApiUrlProvider.getInstance().getUrl(7, "sdkInit/enterServerV2")
        requestStage(
            context,
            2,
            roleData,
            url,
            buildRequestParams(2, roleData, ext),
        )
    }

    /**
     * Returns true only at stage 2, and only when the registered deeplink action has popup data.
     * In that case the continuation is deferred until the popup finishes. In every other case
     * resetTags(null) is called and false is returned, which leaves the normal flow to the caller.
     */
    override fun <T> runPrioritizedDeeplink(
        context: Context,
        stage: Int,
        data: JSONObject,
        t: T,
        continuation: Runnable,
    ): Boolean {
        if (stage == 2) {
            val deeplinkAction = actions()["deeplinkPopup"] as? DeeplinkPopupAction
            if (deeplinkAction != null && deeplinkAction.hasPopupData()) {
                LogHelper.i(getManagerName(), "Deeplink popup data found. Starting prioritized flow.")

                // 筛选出所有比 deeplinkPopup 优先级高的同阶段动作，并提前初始化
                val prioritizedTags = LinkedHashSet<String>()
                val deeplinkWeight = deeplinkAction.weight
                // Only actions of the same stage with a strictly smaller weight qualify. For
                // example, with a deeplink weight of 5 and stage 2 actions weighted 3, 5 and 7,
                // only the action weighted 3 is initialised and recorded. LinkedHashSet keeps the
                // tags in the order the actions are iterated.
                actions().values.forEach { action ->
                    if (action.initMode == stage &&
                        action.weight < deeplinkWeight
                    ) {
                        LogHelper.i(
                            getManagerName(),
                            "Dispatching initialization for higher priority action ${action.tag} (weight: ${action.weight}) before deeplink popup (weight: $deeplinkWeight).",
                        )
                        // Posted to the UI thread, because action.init needs to run on the main
                        // thread.
                        TaskExecutor.getInstance().runOnUiThread { initHigherPriorityAction(action, context) }
                        prioritizedTags.add(action.tag)
                    }
                }

                // An empty set becomes null, so resetTags receives the same argument here as it
                // does on the path without a popup.
                val tagsToReset = if (prioritizedTags.isNotEmpty()) {
                    prioritizedTags
                } else {
                    null
                }
                resetTags(tagsToReset)

                TaskExecutor.getInstance().runOnUiThread {
                    showDeeplinkPopup(deeplinkAction, context, continuation)
                }
                return true
            }
        }

        resetTags(null)
        return false
    }

    private fun initHigherPriorityAction(action: BaseAction, context: Context) {
        LogHelper.i(getManagerName(), "Executing initialization for higher priority action ${action.tag} on main thread.")
        action.init(context)
    }

    private fun showDeeplinkPopup(
        action: DeeplinkPopupAction,
        context: Context,
        continuation: Runnable,
    ) {
        action.show(context, DeeplinkFinishListener(continuation))
    }

    /**
     * Bridges the popup's finish callback to the deferred continuation. The log tag repeats the
     * manager name as a literal.
     */
    private class DeeplinkFinishListener(
        private val continuation: Runnable,
    ) : DeeplinkPopupAction.FinishListener {
        override fun onFinished(
            statusCode: Int,
            msg: String,
        ) {
            LogHelper.i(
                "GlobalTCACoreMgrV2",
                "DeeplinkPopupAction prioritized flow finished. statusCode:$statusCode msg:$msg",
            )
            // The continuation runs for any statusCode, so the stage carries on whether or not the
            // popup succeeded.
            TaskExecutor.getInstance().runOnUiThread { continuation.run() }
        }
    }
}
