/*
 * Passes a popup page's reports to the shared PopupManager singleton and to the data monitor.
 * Closing goes to PopupManager, which clears the showing action id and runs its waiting
 * continuation. Finishing runs the closeWindow runnable unless the page forbade the close. Every
 * failure path ends in reportEventFailure, which sends one "fail_<id>" event.
 */
package com.lanrato.riversdk.popupmanager

import android.app.Activity
import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.popup.TriggerPopupInfo
import com.lanrato.riversdk.popup.PopupManager
import org.json.JSONObject

/**
 * Runs the popups that TCA triggers: their page parameters, close, hide for days and reports.
 * closeWindow closes the popup's window.
 */
open class PopupManagerBase(private val closeWindow: Runnable) {
    private val TAG = "PopupManagerBase"

    open fun getEnterAnim(activity: Activity?): Int = android.R.anim.fade_in

    open fun getExitAnim(activity: Activity?): Int = android.R.anim.fade_out

    /** What the popup page reads at its start. */
    open fun getPopupJsParams(eventName: String, eventValue: String, tcaActionId: String): String? =
        JSONObject().put("result", "1").put("eventName", eventName).put("eventValue", eventValue)
            .put("tcaActionId", tcaActionId).toString()

    fun reportClose(tcaActionId: String, eventName: String, eventValue: String, msg: String) {
        RiverDataMonitor.getInstance().trackEvent("sdk_popup", "close_$tcaActionId",
            mapOf("eventName" to eventName, "eventValue" to eventValue, "msg" to msg))
    }

    open fun closePopup(info: TriggerPopupInfo) {
        // Doesn't close the window itself; PopupManager clears the showing id and runs its pending
        // onClosed, nulling it first so it runs at most once.
        PopupManager.getInstance().onScreenClosed()
    }

    /** The page finished: its window closes unless the page refused the close. */
    open fun finishPopup(info: TriggerPopupInfo) {
        LogHelper.i(TAG, "popup ${info.tcaActionId} finished, notAllowClose=${info.isNotAllowClose}")
        // With isNotAllowClose true the window stays open and PopupManager isn't told of a close.
        if (!info.isNotAllowClose) {
            closeWindow.run()
        }
    }

    fun hideWithinDays(context: Context, hide: Boolean, days: Int, popupIds: String, popupEvent: String,
                       info: TriggerPopupInfo) {
        // hide false stores 0, so an earlier hide is cleared; days 3 stores now plus 259,200,000
        // ms for each comma-separated id.
        PopupManager.getInstance().hideWithinDays(context, hide, days, popupIds, popupEvent)
    }

    fun notifyVisit(params: String?) {
        PopupManager.getInstance().notifyVisit(params)
    }

    fun reportPopupError(info: TriggerPopupInfo, code: Int, msg: String) {
        reportFailure(info, code, msg)
    }

    /**
     * Java callers also get a three-argument form whose ext is null.
     */
    @JvmOverloads
    fun reportFailure(info: TriggerPopupInfo, code: Int, msg: String, ext: Map<String, String?>? = null) {
        reportEventFailure(info.eventName, info.eventValue, info.tcaActionId, code, msg, ext)
    }

    fun reportEventFailure(eventName: String, eventValue: String, tcaActionId: String, code: Int, msg: String,
                           ext: Map<String, String?>?) {
        LogHelper.w(TAG, "popup $tcaActionId failed: $code $msg")
        // The fixed keys below are written after the copy of ext, so they replace ext entries of
        // the same name.
        val data = HashMap<String, Any?>(ext ?: emptyMap())
        data["eventName"] = eventName
        data["eventValue"] = eventValue
        data["code"] = code
        data["msg"] = msg
        RiverDataMonitor.getInstance().trackEvent("sdk_popup", "fail_$tcaActionId", data)
    }
}
