package com.lanrato.riversdk.interceptor

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the interceptors in list order: proceed() hands the chain from index on to the next
 * interceptor, and does nothing past the last one. All share one scope, context and log.
 */
class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    override val scope: CoroutineScope,
    override val applicationContext: Context,
    override val logInfo: StringBuilder
) : Interceptor.Chain {

    override suspend fun proceed() {
        if (index < interceptors.size) {
            interceptors[index].intercept(InterceptorChain(interceptors, index + 1, scope, applicationContext, logInfo))
        }
    }
}
