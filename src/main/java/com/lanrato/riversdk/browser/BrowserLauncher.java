package com.lanrato.riversdk.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

/**
 * Opens the SDK's web pages, in the SDK's web view or in the browser.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    /** The request that opens the page of this type, with the bundle's strings as parameters. */
    public static Intent createWebRequest(Activity activity, WebViewUtil.WebType type, Bundle ext) {
        Uri.Builder uri = Uri.parse(ApiUrlProvider.getInstance().getUrl(1, type.getPath())).buildUpon()
                .appendQueryParameter("gameId", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        if (ext != null) {
            for (String key : ext.keySet()) {
                uri.appendQueryParameter(key, ext.getString(key, ""));
            }
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }

    /** Opens the third-party recharge page for the purchase. */
    public static void openThirdPayment(Activity activity, PurchaseInfo purchaseInfo) {
        Bundle ext = new Bundle();
        ext.putString("productId", purchaseInfo.getProductId());
        ext.putString("cpOrderId", purchaseInfo.getCpOrderId());
        ext.putString("serverId", purchaseInfo.getServerId());
        ext.putString("roleId", purchaseInfo.getRoleId());
        ext.putString("loginAccount", purchaseInfo.getLoginAccount());
        WebViewUtil.openWeb(activity, createWebRequest(activity, WebViewUtil.WebType.RECHARGE, ext));
    }

    public static void openUrl(Activity activity, String url) {
        openUrl(activity, url, null);
    }

    /** Shows the page in the SDK's web view; the extras go with it. */
    public static void openUrl(Activity activity, String url, Bundle bundle) {
        WebViewUtil.openWeb(activity, url, bundle);
    }

    /** The bundle's "url" when it has one, else the type's page. */
    public static void openInWebView(Activity activity, WebViewUtil.WebType type, Bundle bundle) {
        openUrl(activity, pageUrl(type, bundle), bundle);
    }

    public static void openInBrowser(Activity activity, WebViewUtil.WebType type, Bundle bundle) {
        WebViewUtil.openBrowser(activity, pageUrl(type, bundle));
    }

    private static String pageUrl(WebViewUtil.WebType type, Bundle bundle) {
        String url = bundle == null ? null : bundle.getString("url");
        return url != null && !url.isEmpty() ? url
                : SessionUrlBuilder.buildSessionUrl(ApiUrlProvider.getInstance().getUrl(1, type.getPath()));
    }
}
