/*
 * Runs the ping diagnosis at the same time as the rest of the interceptor chain and copies its
 * output into chain.logInfo. It registers itself as the listener of the shared PingDiagnosisTask
 * and buffers each emitted line. It appends the buffer only after both proceed() and the ping job
 * have finished.
 */
package com.lanrato.riversdk.diagnosis

import com.lanrato.riversdk.diagnosis.PingDiagnosisTask.PingLogListener
import com.lanrato.riversdk.interceptor.Interceptor
import kotlinx.coroutines.async

/**
 * Diagnosis log collector middleware.
 *
 * Runs ping diagnosis tasks concurrently with the rest of the pipeline,
 * collecting ping results, and appends them to the chain's log buffer.
 */
internal class DiagnosisLogCollector : Interceptor, PingLogListener {

    private val buffer = StringBuilder(256)

    override suspend fun intercept(chain: Interceptor.Chain) {
        // Start ping diagnosis in the chain's scope
        val pingJob = chain.scope.async {
            PingDiagnosisTask.setListener(this@DiagnosisLogCollector)
            PingDiagnosisTask.execute(chain.applicationContext)
        }

        chain.proceed()

        // Wait for ping to finish, then append results
        pingJob.await()
        chain.logInfo.append(buffer)
        // Emptied so that a later intercept call does not repeat this run's lines.
        buffer.clear()
    }

    override fun onPingLog(log: String) {
        buffer.append(log).append("\n")
    }
}
