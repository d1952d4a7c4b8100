/*
 * A process-wide singleton that implements CommonDialog by passing every call, unchanged, to a
 * replaceable delegate. Callers go through DialogDispatcher, and the host swaps the presentation
 * with setCommonDialog. Each forwarding method uses a safe call, so while the delegate is null
 * every show request silently does nothing. The nested listener interfaces are the callback types
 * that the confirm-style methods of CommonDialog use.
 */
package com.lanrato.riversdk.commondialog

import android.Manifest
import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.content.Context
import android.widget.RadioGroup
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.customdialog.model.DialogParams
import com.lanrato.riversdk.core.view.BaseDialog
import com.lanrato.riversdk.tipdialog.TipDialog
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.callback.ClickListener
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
     * Shows the age check's dialogs and the notification notice on the game's activity.
     */
    object ActivityHelper {
        /** The age bands; the player picks one and confirms. */
        @JvmStatic
        fun showAgeSelectDialog(activity: Activity, confirmListener: (RadioGroup) -> Unit) {
            val view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_age_select_layout"), null)
            val group = view.findViewById<RadioGroup>(ResourceUtils.getResourceId(activity, "rg_age"))!!
            val dialog = BaseDialog(activity)
            dialog.setContentView(view)
            dialog.setCancelable(false)
            view.findViewById<View>(ResourceUtils.getResourceId(activity, "btn_confirm"))!!.setOnClickListener {
                if (group.checkedRadioButtonId != -1) {
                    dialog.dismiss()
                    confirmListener(group)
                }
            }
            dialog.show()
        }

        @JvmStatic
        fun showParentAgreementDialog(activity: Activity, confirmListener: AgeConfirmListener, cancelListener: AgeCancelListener) {
            TipDialog(activity)
                .setContent(ResourceUtils.getString(activity, "g1_sdk_age_parent_agreement"))
                .setConfirmButton(ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text")) { confirmListener.onConfirm() }
                .setCancelButton(ResourceUtils.getString(activity, "g1_sdk_dialog_cancel_btn_text")) { cancelListener.onCancel() }
                .apply { setCancelable(false) }
                .show()
        }

        @JvmStatic
        fun showUnderAgeDialog(activity: Activity, confirmListener: AgeConfirmListener) {
            TipDialog(activity)
                .setContent(ResourceUtils.getString(activity, "g1_sdk_age_under_tips"))
                .setConfirmButton(ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text")) { confirmListener.onConfirm() }
                .apply { setCancelable(false) }
                .show()
        }

        /** Asks the player to let the game post notifications, then asks the system. */
        @JvmStatic
        fun showNoticePermissionDialog(activity: Activity) {
            TipDialog(activity)
                .setContent(ResourceUtils.getString(activity, "g1_sdk_notice_permission_tips"))
                .setConfirmButton(ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
                    }
                }
                .setCancelButton(ResourceUtils.getString(activity, "g1_sdk_dialog_cancel_btn_text"), null)
                .show()
        }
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
