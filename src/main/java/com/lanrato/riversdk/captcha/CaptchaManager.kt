package com.lanrato.riversdk.captcha

import android.app.Activity
import com.lanrato.riversdk.account.CaptchaResult
import com.lanrato.riversdk.common.log.LogHelper

/**
 * Hands a web captcha's outcome to whoever opened the captcha page.
 */
object CaptchaManager {
    private const val TAG = "CaptchaManager"

    /** Who waits for the next captcha result; it is cleared when the result comes. */
    @Volatile
    var listener: ((CaptchaResult) -> Unit)? = null

    fun onResult(activity: Activity?, result: CaptchaResult) {
        LogHelper.i(TAG, "captcha result ${result.code} ticket=${result.ticket} error=${result.errorCode}")
        val waiting = listener
        listener = null
        waiting?.invoke(result)
    }
}
