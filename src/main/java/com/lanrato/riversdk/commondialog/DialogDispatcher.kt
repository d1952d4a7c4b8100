/*
 * A process-wide singleton that implements CommonDialog by passing every call, unchanged, to a
 * replaceable delegate. Callers go through DialogDispatcher, and the host swaps the presentation
 * with setCommonDialog. Each forwarding method uses a safe call, so while the delegate is null
 * every show request silently does nothing. The nested listener interfaces are the callback types
 * that the confirm-style methods of CommonDialog use.
 */
package com.lanrato.riversdk.commondialog

import android.app.Activity
import android.content.Context
import android.widget.RadioGroup
import com.lanrato.riversdk.core.customdialog.model.DialogParams
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.listener.ClickListener
import com.lanrato.riversdk.link.LinkAction

/**
 * 分发管理类
 */
object DialogDispatcher : CommonDialog {

    /**
     * Starts as DefaultCommonDialog, so dialogs work without any setup. The field is read again on
     * every forwarded call, so a replacement affects the next request.
     */
    private var commonDialog: CommonDialog? = DefaultCommonDialog()

    /**
     * 替换实际的弹窗实现
     */
    fun setCommonDialog(commonDialog: CommonDialog?) {
        // Passing null turns off every dialog routed through the dispatcher; it does not restore
        // the default. To return to the default, pass a new DefaultCommonDialog.
        this.commonDialog = commonDialog
    }

    override fun showPermissionDialog(activity: Activity?) {
        // With the default delegate this reaches the interface's empty body, so nothing is shown
        // unless a replacement delegate overrides it. showWriteUserInfoDialog below behaves the
        // same way.
        commonDialog?.showPermissionDialog(activity)
    }

    override fun showResupplyDialog(activity: Activity?, contentResId: Int, confirmTextResId: Int, cancelTextResId: Int, listener: ClickListener?) {
        commonDialog?.showResupplyDialog(activity, contentResId, confirmTextResId, cancelTextResId,listener);
    }

    override fun showCustomDialog(activity: Activity?, dialogParams: DialogParams?, action: LinkAction?) {
        commonDialog?.showCustomDialog(activity, dialogParams, action)
    }

    override fun showPurchaseErrorDialog(activity: Activity?, params: PurchaseErrorTipDialog.Params) {
        commonDialog?.showPurchaseErrorDialog(activity, params)
    }

    override fun showPurchaseErrorTip(context: Context?, themeColor: Int, type: PurchaseErrorTipDialog.Type?, text: String, buttonText: String) {
        commonDialog?.showPurchaseErrorTip(context, themeColor, type, text, buttonText)
    }

    override fun showGameReviewDialog(activity: Activity?, params: com.lanrato.riversdk.core.review.view.DialogParams?) {
        commonDialog?.showGameReviewDialog(activity, params)
    }

    override fun showReviewEmptyDialog(activity: Activity?, msg: String) {
        commonDialog?.showReviewEmptyDialog(activity, msg)
    }

    override fun showConfirmDialog(activity: Activity?, confirmListener: AgeConfirmListener?) {
        // With DefaultCommonDialog as the delegate, this request and the confirm-cancel, click and
        // radio requests below reach empty bodies, so their listeners are never invoked.
        commonDialog?.showConfirmDialog(activity, confirmListener)
    }

    override fun showConfirmCancelDialog(activity: Activity?, confirmListener: AgeConfirmListener?, cancelListener: AgeCancelListener?) {
        commonDialog?.showConfirmCancelDialog(activity, confirmListener, cancelListener)
    }
    override fun showClickDialog(activity: Activity?, content: String?, clickListener: ClickListener?) {
        commonDialog?.showClickDialog(activity,content,clickListener)
    }

    override fun showRadioDialog(
        activity: Activity?,
        confirmListener: ((RadioGroup) -> Unit)?
    ) {
        commonDialog?.showRadioDialog(activity,confirmListener)
    }

    override fun showTitledConfirmDialog(
        activity: Activity?,
        title: String,
        content: String,
        confirmText: String,
        confirmListener: AgeConfirmListener?
    ) {
        // With the default delegate this is the only confirm-style request that actually shows a
        // dialog, a TipDialog.
        commonDialog?.showTitledConfirmDialog(activity, title, content, confirmText, confirmListener)
    }

    override fun showReviewResultDialog(activity: Activity?, msg: String) {
        commonDialog?.showReviewResultDialog(activity, msg)
    }

    override fun showWriteUserInfoDialog(activity: Activity?) {
        commonDialog?.showWriteUserInfoDialog(activity)
    }

    /**
     * Cancel callback for showConfirmCancelDialog. Its single no-argument method tells the caller
     * only that cancel was chosen.
     */
    interface AgeCancelListener {
        fun onCancel()
    }

    /**
     * Confirm callback shared by the confirm-style methods. DefaultCommonDialog calls onConfirm
     * from the TipDialog confirm button.
     */
    interface AgeConfirmListener {
        fun onConfirm()
    }

}
