/*
 * Static helpers for the SDK's language and locale, FAQ asset lookup and a few config reads.
 * configAppLocale picks the locale in priority order: a locale id already set on UserInformation,
 * then a numeric language from the SDK settings, then the device language. Every path ends in
 * configAppLanguage, which stores a supported language tag or falls back to en-US. The static
 * block registers developer-facing error texts in ErrorMessages when the class is first loaded.
 */
package com.lanrato.riversdk.manager;

import android.content.Context;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.error.ErrorMessages;
import com.lanrato.riversdk.global.config.GlobalErrorCodes;
import com.lanrato.riversdk.global.model.SDKLanguage;
import com.lanrato.riversdk.locale.LocaleHelper;
import com.lanrato.riversdk.util.AssetUtils;
import com.lanrato.riversdk.util.BrandUtil;
import com.lanrato.riversdk.util.StringUtils;

import java.util.Locale;

public class GlobalSDKUtils {
    public static final String TAG = "GlobalSDKUtils";
    static {
        registerErrorMessages();
    }

    public static void configAppLanguage(String language, String region) {
        LogHelper.i(TAG, "configAppLanguage language:" + language);
        // When fromLanguage finds no supported match it returns null and en-US is stored instead,
        // so both branches set an app language.
        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(language, region);
        if (sdkLanguage != null) {
            UserInformation.getInstance().setAppLanguage(sdkLanguage.getLanguage());
        } else {
            UserInformation.getInstance().setAppLanguage(getFallbackLanguage());
        }
    }

    /**
     * 配置SDK的国家语言
     */
    public static void configAppLocale(Context context) {


        // 判断是否有通过setLocale设置语言环境。
        int langId = UserInformation.getInstance().getAppLocale();
        // A non-zero id means a locale was chosen earlier; it is reapplied to the application
        // context and then mapped to an SDK language.
        if (langId != 0) {//通过setLocale设置语言环境
            Locale locale = LocaleHelper.toLocale(langId);
            LocaleHelper.applyLocale(context.getApplicationContext(), locale);

            configAppLanguage(locale.getLanguage(), locale.getCountry());
        } else {//是否有配置对应的应用语言,如果没有，则以手机系统语言为默认语言。
            String appLanguage = SDKInformation.getInstance()
                    .getRiverSDKSettings(context).getAppLanguage();

            // A numeric setting is a language id, which the routed LanguageAdapter turns into a
            // locale id. That id is saved to UserInformation, so later calls take the first
            // branch; a non-numeric setting falls back to the device language.
            if (StringUtils.isNumeric(appLanguage)) {

                int languageId = Integer.valueOf(appLanguage);
                int localeId = AdapterProvider.getLanguageAdapter().toLocaleId(languageId);
                Locale locale = LocaleHelper.toLocale(localeId);

                UserInformation.getInstance().setAppLocale(localeId);
                LocaleHelper.applyLocale(context.getApplicationContext(), locale);

                configAppLanguage(locale.getLanguage(), locale.getCountry());
            } else {
                configAppLanguage(BrandUtil.getSystemLanguage(), BrandUtil.getSystemCountry());
            }
        }
    }

    public static String getLocaleTag() {
        // Device language and country joined with a hyphen, for example en and US give en-US; the
        // result is not checked against supported languages.
        return BrandUtil.getSystemLanguage() + "-" + BrandUtil.getSystemCountry();
    }

    public static boolean isVgmChannel() {
        return "vgm".equals(ApiUrlProvider.getInstance().getChannel());
    }

    public static String getCurrentLanguage() {
        // Unlike configAppLanguage, this only computes the tag from the device locale and stores
        // nothing.
        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(BrandUtil.getSystemLanguage(), BrandUtil.getSystemCountry());
        return sdkLanguage == null ? getFallbackLanguage() : sdkLanguage.getLanguage();
    }

    private static void registerErrorMessages() {
        ErrorMessages.messages.put(GlobalErrorCodes.GLOBAL_ERROR_111, "1、请确认使用我方提供的包名\n2、请联系运营检查app包名是否与后台匹配");
        ErrorMessages.messages.put(GlobalErrorCodes.GLOBAL_ERROR_101,"签名验证错误，请确保公钥正确，具体联系exampleco服务端技术同事");
        ErrorMessages.messages.put(GlobalErrorCodes.GLOBAL_ERROR_200, "请检查手机是否装有谷歌框架");
    }

    public static String getFallbackLanguage() {
        return "en-US";
    }

    /**
     * 获取SDK默认的FAQ 页面
     */
    public static String getFaqAssetPath(Context context) {
        // With GAMECODE abc and language ja-JP the path is faq/abc/ja-JP/index.html. If that asset
        // is absent it becomes faq/abc/en-US/index.html, which is returned without checking that
        // it exists.
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String language = UserInformation.getInstance().getAppLanguage();
        StringBuilder builder = new StringBuilder("faq/");
        builder.append(gameCode)
                .append("/")
                .append(language)
                .append("/index.html");
        if (!AssetUtils.exists(context, builder.toString())) {
            builder.setLength(0);
            builder.append("faq/")
                    .append(gameCode)
                    .append("/")
                    .append(getFallbackLanguage())
                    .append("/index.html");
        }
        LogHelper.i(TAG, "assetPath=" + builder.toString());
        return builder.toString();
    }

    public static boolean isScreenLandscape(Context context) {
        return DisPlayUtil.isScreenLandscape(context);
    }

    public static String getSldChannel() {
        // Uses a built-in default channel name when RiverSDK.SLD is not configured.
        return SDKInformation.getInstance().getManifestConfig().getStringData("RiverSDK.SLD", "exampleco");
    }
}
