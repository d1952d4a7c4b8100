package com.lanrato.riversdk.interceptor

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * One step of a diagnosis run. Each step does its part, calls chain.proceed() to let the later
 * steps run, and adds its lines to chain.logInfo.
 */
interface Interceptor {

    suspend fun intercept(chain: Chain)

    interface Chain {
        /** The scope of the run; a step may start work in it beside the later steps. */
        val scope: CoroutineScope
        val applicationContext: Context
        /** The log that the steps build together. */
        val logInfo: StringBuilder

        /** Runs the remaining steps in order; returns when the last one has returned. */
        suspend fun proceed()
    }
}
