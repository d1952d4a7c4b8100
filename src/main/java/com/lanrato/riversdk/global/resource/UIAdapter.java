/*
 * Base UI strategy that subclasses extend to change how the SDK presents its screens. Only the
 * notice dialog is abstract. Every other member has a default: some return fixed class names,
 * paths or resource keys, some build the standard login, register and floating-view objects, and
 * some open the account page or the game helper. Both game-helper entry points start
 * GameHelperActivity through startActivityWithLog, but only the two-argument form first checks
 * login state and role.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.commondialog.CommonDialog;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.login.view.GlobalLoginView;
import com.lanrato.riversdk.global.login.view.GlobalRegisterView;
import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.action2.FloatViewAction;
import com.lanrato.riversdk.commondialog.DefaultCommonDialog;
import com.lanrato.riversdk.floatview.BaseFloatViewManager;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.presenter.LoginPresenter;
import com.safedk.android.utils.Logger;

/**
 * 适配UI展示策略的抽象类
 */
public abstract class UIAdapter extends ResourceStrategy {
    public abstract void showNoticeDialog(Activity activity, String tips, String noticeLinkText, String noticeLinkAddress);

    /**
     * 主题颜色的资源key
     */
    public String getThemeColorKey() {
        // An empty key is the default, so no theme colour is supplied unless a subclass overrides
        // this.
        return "";
    }

    /**
     * 获取登录内容页className
     */
    public String getLoginContentViewClass() {
        // Returned as a fully qualified class name string rather than a class reference, so an
        // override only needs to supply a different string.
        return "com.lanrato.riversdk.global.login.view.GlobalLoginContentView";
    }
    /**
     * 获取WebView内容页className
     */
    public String getWebContentViewClass() {
        return "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
    }

    /**
     * 获取弹框WebView内容页className
     */
    public String getPopupWebContentViewClass() {
        return "com.lanrato.riversdk.global.popup.GlobalPopupWebContentView";
    }

    public String getHelperPagePath() {
        // Relative page path ending in a hash route, with no host part.
        return "platform/passport.html#/home";
    }

    /**
     * 打开账号中心
     */
    public void openAccountWebview(Activity activity) {
        BrowserLauncher.openInWebView(activity, WebViewUtil.WebType.ACCOUNT, null);
    }

    /**
     * 创建BaseFloatViewManager
     * 可重新实现该方法获取自定义的FloatViewManager
     */
    public BaseFloatViewManager createTrackerConfig() {
        // Hands back the shared FloatViewManager singleton rather than a new object, despite the
        // create prefix.
        return FloatViewManager.getInstance();
    }

    /**
     * 创建refresh task
     */
    public BaseAction createRefreshTask() {
        return new FloatViewAction("refreshRiverSdk");
    }

    /**
     * 创建默认弹窗
     */
    public CommonDialog createDefaultHandler() {
        return new DefaultCommonDialog();
    }

    public IView createLoginView(Activity activity, LoginPresenter loginPresenter) {
        return GlobalLoginView.newInstance(activity, loginPresenter);
    }

    public IView createRegisterView(Activity activity, Bundle extraBundle, LoginPresenter loginPresenter) {
        return GlobalRegisterView.newInstance(activity, extraBundle, loginPresenter);
    }

    /**
     * 打开游戏助手
     */
    public boolean openGameHelper(final Activity activity) {
        // Opens the helper without conditions and always reports true, skipping the login and role
        // checks done by the two-argument overload.
        Intent intent = new Intent(activity, GameHelperActivity.class);
        startActivityWithLog(activity, intent);
        return true;
    }

    public void openGameHelper(final Activity activity, GlobalSDKApi globalSDKApi) {
        // Order matters: a logged-out user gets the login toast and the method stops here, so the
        // role check only runs for logged-in users.
        if (!UserInformation.getInstance().getLoginStatus()) {
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }

        String roleId = UserInformation.getInstance().getRoleId();
        // A null or empty role id means no role has been chosen yet, so the user is asked to pick
        // one and nothing starts.
        if (TextUtils.isEmpty(roleId)) {
            ToastUtil.toastByResName(activity, "g1_toast_choose_role_info");
            return;
        }

        Intent intent = new Intent(activity, GameHelperActivity.class);
        startActivityWithLog(activity, intent);
    }

    /**
     * 记录调用日志后启动Activity，intent为空时不启动
     */
    public static void startActivityWithLog(Activity activity, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public boolean canShow(Context context) {
        return true;
    }
}
