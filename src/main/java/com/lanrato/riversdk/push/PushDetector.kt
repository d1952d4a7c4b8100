package com.lanrato.riversdk.push

import android.app.Activity
import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.notice.NoticePermissionUtil

/**
 * The push checks a page runs (notification permission) and the guide steps that mend them.
 */
object PushDetector {
    /** One entry per check: its type and "1" when it passes. */
    fun detect(activity: Activity): List<Map<String, String>> = listOf(
        mapOf("type" to "notification", "status" to if (NoticePermissionUtil.isEnabled(activity)) "1" else "0")
    )

    /** "notification" opens the notification settings; any other step is unknown (code 0). */
    fun operate(operateType: String?, activity: Activity, callback: SDKCallback) {
        if ("notification" == operateType) {
            NoticePermissionUtil.openNoticeSettings(activity)
            callback.onResult(1, mutableMapOf("msg" to ""))
        } else {
            callback.onResult(0, mutableMapOf("msg" to "unknown guide $operateType"))
        }
    }
}
