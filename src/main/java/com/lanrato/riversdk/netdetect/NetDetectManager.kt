package com.lanrato.riversdk.netdetect

import android.app.Activity
import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.diagnosis.DiagnosisLogCollector
import com.lanrato.riversdk.interceptor.InterceptorChain
import com.lanrato.riversdk.logging.ServiceSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The network detection that the web page starts: a run of the diagnosis interceptors in the
 * background, whose log is kept for the page's later log upload.
 */
object NetDetectManager {
    private const val TAG = "NetDetectManager"

    /** The log of the last finished run; empty until a run has finished. */
    @Volatile
    var detectLog: String = ""
        private set

    /** Starts a run; the returned job ends when detectLog holds its log. */
    fun startDetect(activity: Activity): Job {
        // The ping hosts are a platform setting.
        SDKInformation.getInstance().init(activity)
        val context = activity.applicationContext
        return CoroutineScope(Dispatchers.IO).launch {
            val chain = InterceptorChain(listOf(DiagnosisLogCollector()), 0, this, context, StringBuilder())
            chain.proceed()
            detectLog = chain.logInfo.toString()
            LogHelper.d(TAG, "net detect finished:\n$detectLog")
        }
    }

    /** Sends the last run's log with the page's upload ids (uploadRelateId, uploadId, token). */
    fun uploadLog(activity: Activity, uploadInfo: JSONObject) {
        val log = Bundle()
        for (key in uploadInfo.keys()) {
            log.putString(key, uploadInfo.optString(key))
        }
        log.putString("log_type", "net_detect_log")
        log.putString("detectLog", detectLog)
        ServiceSender.send(activity.applicationContext, log)
        LogHelper.d(TAG, "net detect log uploaded for ${uploadInfo.optString("uploadId")}")
    }
}
