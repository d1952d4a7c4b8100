package com.lanrato.riversdk.core.score.rate

import android.app.Activity
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.tracking.EventData

/**
 * A store's ways to rate the game, tried in turn: the in-app rating first, the store's page when
 * it fails. Each handler finishes the chain or forwards it to the next one.
 */
abstract class BaseRateHandler {
    interface Handler {
        fun handle(activity: Activity, packageName: String, chain: Chain)

        interface Chain {
            fun finish()

            fun forward()
        }
    }

    abstract fun createAppRatingHandler(): Handler

    abstract fun createRateInStoreHandler(): Handler

    fun rate(activity: Activity) {
        proceed(activity, listOf(createAppRatingHandler(), createRateInStoreHandler()), 0)
    }

    private fun proceed(activity: Activity, handlers: List<Handler>, index: Int) {
        if (index >= handlers.size) {
            return
        }
        handlers[index].handle(activity, activity.packageName, object : Handler.Chain {
            override fun finish() {
            }

            override fun forward() {
                proceed(activity, handlers, index + 1)
            }
        })
    }

    companion object {
        @JvmStatic
        fun trackEvent(eventData: EventData, status: String) {
            RiverDataMonitor.getInstance().trackEvent(eventData.event, eventData.subEvent, mapOf("status" to status))
        }
    }
}
