/*
 * Looks up replaceable brand, UI, language and privacy-dialog implementations by route path
 * through RouteManager, falling back to the SDK's default class when nothing is registered at that
 * path.
 */
package com.lanrato.riversdk.manager;

import com.lanrato.riversdk.global.resource.BrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultBrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultLanguageAdapter;
import com.lanrato.riversdk.global.resource.DefaultPrivacyDialogProvider;
import com.lanrato.riversdk.global.resource.DefaultUIAdapter;
import com.lanrato.riversdk.global.resource.LanguageAdapter;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.resource.UIAdapter;
import com.lanrato.riversdk.router.RouteManager;

public class AdapterProvider {


    public static final String BRAND_PATH = "/at37Games/brand";
    public static final String UI_PATH = "/at37Games/ui";
    public static final String LANGUAGE_PATH = "/at37Games/language";
    public static final String PRIVACY_DIALOG_PATH = "/at37Games/privacyDialog";

    /**
     * 获取品牌适配器
     */
    public static BrandAdapter getBrandAdapter() {
        // The resolved object is cast directly, so whatever is registered at a path must implement
        // that adapter type. A missing route yields a new default instance on every call, so
        // callers share no state through it.
        BrandAdapter adapter = (BrandAdapter) RouteManager.getInstance().build(BRAND_PATH).resolve();
        return adapter == null ? new DefaultBrandAdapter() : adapter;
    }

    public static LanguageAdapter getLanguageAdapter() {
        LanguageAdapter adapter = (LanguageAdapter) RouteManager.getInstance().build(LANGUAGE_PATH).resolve();
        return adapter == null ? new DefaultLanguageAdapter() : adapter;
    }

    public static PrivayDialogProvider getPrivacyDialogProvider() {
        PrivayDialogProvider privayDialogProvider = (PrivayDialogProvider) RouteManager.getInstance().build(PRIVACY_DIALOG_PATH).resolve();
        return privayDialogProvider == null ? new DefaultPrivacyDialogProvider() : privayDialogProvider;
    }

    /**
     * 获取UI适配器
     */
    public static UIAdapter getUIAdapter() {
        UIAdapter adapter = (UIAdapter) RouteManager.getInstance().build(UI_PATH).resolve();
        return adapter == null ? new DefaultUIAdapter() : adapter;
    }

}
