package com.lanrato.riversdk.commondialog

import android.app.Activity
import android.content.Context
import android.widget.RadioGroup
import com.lanrato.riversdk.core.customdialog.model.DialogParams
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.commondialog.DialogDispatcher.AgeCancelListener
import com.lanrato.riversdk.commondialog.DialogDispatcher.AgeConfirmListener
import com.lanrato.riversdk.callback.ClickListener
import com.lanrato.riversdk.link.LinkAction

/**
 * 通用弹窗
 */
interface CommonDialog {
    /**
     * 权限弹窗，默认不做处理
     */
    fun showPermissionDialog(activity: Activity?) {}

    /**
     * 补发尝试弹窗
     */
    fun showResupplyDialog(activity: Activity?, contentResId: Int, confirmTextResId: Int, cancelTextResId: Int, listener: ClickListener?)

    /**
     * 自定义弹窗
     */
    fun showCustomDialog(activity: Activity?, dialogParams: DialogParams?, action: LinkAction?)

    /**
     * 显示购买错误提示弹窗
     */
    fun showPurchaseErrorDialog(activity: Activity?, params: PurchaseErrorTipDialog.Params)

    /**
     * 游戏评论弹窗
     * @param params 参考[com.lanrato.riversdk.core.review.view.DialogParams]
     */
    fun showGameReviewDialog(activity: Activity?, params: com.lanrato.riversdk.core.review.view.DialogParams?)

    /**
     * 确认弹窗
     */
    fun showConfirmDialog(activity: Activity?, confirmListener: AgeConfirmListener?)

    /**
     * 确认，取消弹窗
     */
    fun showConfirmCancelDialog(activity: Activity?, confirmListener: AgeConfirmListener?, cancelListener: AgeCancelListener?)

    /**
     * 评论空值弹窗
     */
    fun showReviewEmptyDialog(activity: Activity?, msg: String)

    /**
     * 带点击回调的内容弹窗
     */
    fun showClickDialog(activity: Activity?, content: String?, clickListener: ClickListener?)

    /**
     * 单选弹窗
     * 支持参考[RadioGroup]
     */
    fun showRadioDialog(activity: Activity?, confirmListener: ((RadioGroup) -> Unit)?)

    /**
     * 带有标题的确认弹窗
     */
    fun showTitledConfirmDialog(activity: Activity?, title: String, content: String, confirmText: String, confirmListener: AgeConfirmListener?)

    /**
     * 游戏评论结果弹窗
     * @param msg 评论内容
     */
    fun showReviewResultDialog(activity: Activity?, msg: String)

    /**
     * 用户信息收集弹窗，默认不做处理
     */
    fun showWriteUserInfoDialog(activity: Activity?) {}

    /**
     * 显示购买错误提示弹窗
     * @param themeColor 主题颜色
     * @param type 类型
     * @param text 提示文本
     * @param buttonText 按钮文本
     */
    fun showPurchaseErrorTip(context: Context?, themeColor: Int, type: PurchaseErrorTipDialog.Type?, text: String, buttonText: String)
}
