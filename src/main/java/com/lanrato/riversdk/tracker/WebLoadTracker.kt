/*
 * Reports that a page finished loading as a web_load/load_end event.
 */
package com.lanrato.riversdk.tracker

import android.app.Activity
import com.lanrato.riversdk.core.monitor.RiverDataMonitor

/**
 * Records that a page finished loading.
 */
object WebLoadTracker {
    fun trackLoadEnd(activity: Activity?, data: Map<String, Any?>) {
        // The HashMap copy is what gets passed on, not the caller's map.
        RiverDataMonitor.getInstance().trackEvent("web_load", "load_end", HashMap(data))
    }
}
