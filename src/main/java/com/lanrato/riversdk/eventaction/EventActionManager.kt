package com.lanrato.riversdk.eventaction

import android.app.Activity
import com.lanrato.riversdk.ability.BaseAction
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.tca.model.Trigger

/**
 * The actions the TCA config ("eventActions") runs straight on an event, with no condition
 * check: each subEvent names one action.
 */
object EventActionManager {
    private const val TAG = "EventActionManager"

    @Volatile
    private var eventActions: Map<String, BaseAction> = emptyMap()

    fun setEventActions(actions: Map<String, BaseAction>) {
        eventActions = actions
    }

    fun onEvent(activity: Activity?, event: String, subEvent: String) {
        val action = eventActions[subEvent] ?: return
        if (!action.isAvailable) {
            return
        }
        LogHelper.i(TAG, "$event/$subEvent runs ${action.tag}")
        action.execute(activity, Trigger(subEvent, "", 0), null)
    }
}
