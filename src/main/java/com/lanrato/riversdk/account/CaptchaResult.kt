package com.lanrato.riversdk.account

/**
 * The outcome of a web captcha: its code and what the page sent with it.
 */
class CaptchaResult(val code: Int) {
    var ticket: String = ""
    var randStr: String = ""
    var appId: String = ""
    var errorCode: String = ""
    var errorMessage: String = ""

    companion object {
        val SUCCESS = CaptchaResult(1)
        val FAIL = CaptchaResult(0)
        val CANCEL = CaptchaResult(-1)
    }
}
