/*
 * Provides a success-message dialog that closes itself. The constructor inflates its layout by
 * resource name and keeps the container and text view. Callers can set the background, message and
 * colour before calling showDialog. showDialog shows the dialog only while the activity is valid
 * and posts a dismiss 2000 ms later.
 */
package com.lanrato.riversdk.core.score.view

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.view.BaseDialog
import com.lanrato.riversdk.util.ActivityUtils

class GameFeedbackSucDialog(val mActivity: Activity) : BaseDialog(mActivity) {
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * calls showDialog.
     */
    private var handler: Handler
    /**
     * If the layout lacks the looked-up id, findViewById gives null and the setters below do
     * nothing.
     */
    private var mContainLayout: ViewGroup? = null
    private var mMsgTv: TextView? = null

    companion object {
        private const val DELAY_TIME = 2000L
    }

    init {
        handler = Handler(Looper.getMainLooper())
        setBackgroundAlpha(0.8f)
        setCancelable(true)
        val view =
            LayoutInflater.from(mActivity).inflate(
                ResourceUtils.getLayoutId(
                    mActivity,
                    "r1_sdk_feedback_success_layout",
                ),
                null,
            )
        setContentView(view)
        mContainLayout =
            view!!.findViewById<ViewGroup>(
                ResourceUtils.getResourceId(mActivity, "complain_success_layout"),
            )
        mMsgTv =
            view!!.findViewById<TextView>(ResourceUtils.getResourceId(mActivity, "tv_success_tip"))
    }

    fun setBackgroundResource(resid: Int) {
        mContainLayout?.setBackgroundResource(resid)
    }

    fun setMsg(msg: String) {
        mMsgTv?.text = msg
    }

    fun setMsgColor(color: Int) {
        mMsgTv?.setTextColor(color)
    }

    fun showDialog() {
        if (ActivityUtils.isActivityValid(mActivity)) {
            show()
            // Because the dialog is cancelable, the user may close it before this delayed dismiss
            // runs.
            handler.postDelayed({ dismiss() }, DELAY_TIME)
        }
    }
}
