/*
 * Default UI strategy that shows a notice dialog and names the theme-colour resource key. The
 * dialog's primary button opens a link and its secondary button dismisses it. The dialog is built
 * from title, content and button parameter objects, and a link handler then sends the link to an
 * in-app web view or an outside browser.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.customdialog.CustomDialog;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.browser.SessionUrlBuilder;

/**
 * 默认的UI适配策略
 */
public class DefaultUIAdapter extends UIAdapter {
    @Override
    public void showNoticeDialog(final Activity activity, String tips, String noticeLinkText, String noticeLinkAddress) {
        TitleParams titleParams = new TitleParams().setText(ResourceUtils.getString(activity, "g1_sdk_dialog_notice"));
        ContentParams contentParams = new ContentParams().setText(tips);
        // The notice link goes in the confirm slot with action openWebview, and the localized
        // confirm text fills the cancel slot, so the button labels do not match the slot names.
        BtnParams noticeParams = new BtnParams().setText(noticeLinkText).setLink(SessionUrlBuilder.buildSessionUrl(noticeLinkAddress)).setAction("openWebview");
        BtnParams confirmParams = new BtnParams().setText(ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text"));

        DialogParams dialogParams = new DialogParams()
                .setTitleParams(titleParams)
                .setContentParams(contentParams)
                .setConfirmBtnParams(noticeParams)
                .setCancelBtnParams(confirmParams);

        // Picks how a tapped link opens: WebViewUtil.openBrowser when the dialog flags it as a
        // web-view link, and BrowserLauncher.openUrl otherwise.
        new CustomDialog(activity, dialogParams).setOpenLinkAction((mActivity, url, isOpenWebview) -> {
            if (isOpenWebview) {
                WebViewUtil.openBrowser(mActivity, url);
            } else {
                BrowserLauncher.openUrl(mActivity, url);
            }
        }).show();
    }

    @Override
    public String getThemeColorKey() {
        return "g1_sdk_theme_color";
    }
}
