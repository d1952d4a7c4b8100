/*
 * Default CommonDialog implementation that turns each request into a concrete SDK dialog,
 * configures it through chained calls and ends every chain with show(). The class is open, so a
 * subclass can override single methods and keep the rest. showPermissionDialog and
 * showWriteUserInfoDialog are not overridden here, so they keep the interface's empty default
 * bodies. DialogDispatcher holds an instance of this class as its starting delegate.
 */
package com.lanrato.riversdk.commondialog

import android.app.Activity
import android.content.Context
import android.widget.RadioGroup
import com.lanrato.riversdk.core.customdialog.CustomDialog
import com.lanrato.riversdk.core.customdialog.model.DialogParams
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.core.resupply.view.ResupplyDialog
import com.lanrato.riversdk.core.review.view.GameReviewDialog
import com.lanrato.riversdk.core.review.view.GameReviewEmptyDialog
import com.lanrato.riversdk.core.review.view.GameReviewResultDialog
import com.lanrato.riversdk.commondialog.DialogDispatcher.AgeCancelListener
import com.lanrato.riversdk.commondialog.DialogDispatcher.AgeConfirmListener
import com.lanrato.riversdk.callback.ClickListener
import com.lanrato.riversdk.link.LinkAction
import com.lanrato.riversdk.tipdialog.TipDialog

/**
 * 默认通用弹窗实现
 */
open class DefaultCommonDialog : CommonDialog {

    /**
     * setCanceled(false) is applied before the content and buttons are set. Both button labels are
     * resource ids, and the one listener is handed both labels together.
     */
    override fun showResupplyDialog(activity: Activity?, contentResId: Int, confirmTextResId: Int, cancelTextResId: Int, listener: ClickListener?) {
        ResupplyDialog(activity)
            .setCanceled(false)
            .setContent(contentResId)
            .setClickListener(confirmTextResId, cancelTextResId, listener)
            .show()
    }

    override fun showCustomDialog(activity: Activity?, dialogParams: DialogParams?, action: LinkAction?) {
        // The dialog's link callback chooses between the browser and the in-app web view from the
        // useBrowser flag that the dialog supplies. A null action means a link tap has no effect.
        // The dialog is tagged "prompt_user_dialog" before it is shown.
        CustomDialog(activity, dialogParams)
            .setOpenLinkAction { hostActivity, url, useBrowser ->
                if (useBrowser) {
                    action?.openBrowser(hostActivity, url, true, true)
                } else {
                    action?.openWebview(
                        hostActivity,
                        url,
                        true,
                        true,
                        null,
                    )
                }
            }
            .setTag("prompt_user_dialog")
            .show()
    }

    /**
     * Hands off to PurchaseErrorTipDialog's static showDialog instead of building the dialog here,
     * unlike showPurchaseErrorTip below.
     */
    override fun showPurchaseErrorDialog(activity: Activity?, params: PurchaseErrorTipDialog.Params) {
        PurchaseErrorTipDialog.showDialog(activity, params)
    }

    /**
     * Takes a Context rather than an Activity. The theme colour and type go to the constructor,
     * while the text and button label are set afterwards.
     */
    override fun showPurchaseErrorTip(context: Context?, themeColor: Int, type: PurchaseErrorTipDialog.Type?, text: String, buttonText: String) {
        PurchaseErrorTipDialog(context, themeColor, type)
            .setText(text)
            .setButtonText(buttonText)
            .show()
    }

    override fun showGameReviewDialog(activity: Activity?, params: com.lanrato.riversdk.core.review.view.DialogParams?) {
        GameReviewDialog(activity, params).show()
    }

    override fun showReviewResultDialog(activity: Activity?, msg: String) {
        GameReviewResultDialog(activity, msg).show()
    }

    override fun showReviewEmptyDialog(activity: Activity?, msg: String) {
        GameReviewEmptyDialog(activity, msg).show()
    }

    /**
     * Has an empty body, so nothing is shown and confirmListener is never called unless a subclass
     * overrides it. The same holds for the next three methods.
     */
    override fun showConfirmDialog(activity: Activity?, confirmListener: AgeConfirmListener?) {
    }

    override fun showConfirmCancelDialog(activity: Activity?, confirmListener: AgeConfirmListener?, cancelListener: AgeCancelListener?) {
    }

    override fun showClickDialog(activity: Activity?, content: String?, clickListener: ClickListener?) {
    }

    override fun showRadioDialog(activity: Activity?, confirmListener: ((RadioGroup) -> Unit)?) {
    }

    override fun showTitledConfirmDialog(
        activity: Activity?,
        title: String,
        content: String,
        confirmText: String,
        confirmListener: AgeConfirmListener?
    ) {
        // title, content and confirmText are non-null here. With a null confirmListener the
        // confirm button still exists, but no callback runs.
        TipDialog(activity)
            .setTitle(title)
            .setContent(content)
            .setConfirmButton(confirmText) {
                confirmListener?.onConfirm()
            }
            .show()
    }
}
