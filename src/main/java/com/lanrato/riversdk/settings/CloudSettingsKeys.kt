/*
 * Defines the string keys under which cloud settings are stored and looked up. They are grouped in
 * a companion object so they can be referenced as CloudSettingsKeys.NAME. Each value equals its
 * constant name, so the text saved in storage matches what a reader sees in the code.
 */
package com.lanrato.riversdk.settings

interface CloudSettingsKeys {
    /**
     * Changing a constant's string value orphans any setting already saved under the old text,
     * because readers would look up the new key. Renaming only the constant leaves the stored data
     * reachable.
     */
    companion object Keys {
        const val RIVERSDK_PREREGISTER_PRODUCTID = "RIVERSDK_PREREGISTER_PRODUCTID"

        const val RIVERSDK_BRAND_TLD = "RIVERSDK_BRAND_TLD" //Brand TLDName
        const val RIVERSDK_BRAND_SLD = "RIVERSDK_BRAND_SLD" //Brand SLDName

        const val RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS = "RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS"
        const val RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS = "RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS"

        const val RIVERSDK_SHOW_NOTIFICATION_DIALOG = "RIVERSDK_SHOW_NOTIFICATION_DIALOG"

        const val RIVERSDK_COLLECT_PPACTION = "RIVERSDK_COLLECT_PPACTION"

        const val RIVERSDK_SECURITY_LEVEL = "RIVERSDK_SECURITY_LEVEL"

        const val RIVERSDK_OPEN_PRODUCT_CACHE = "RIVERSDK_OPEN_PRODUCT_CACHE"

        /**
         * The MEMO and FILE expiry times are separate keys, so the two can be read and set
         * independently.
         */
        const val RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME = "RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME"
        const val RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME = "RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME"

        const val RIVERSDK_SDK_USE_PARAMS_ENCRYPT = "RIVERSDK_SDK_USE_PARAMS_ENCRYPT"

        const val RIVERSDK_SDK_IAA_CONFIG = "RIVERSDK_SDK_IAA_CONFIG"
        const val RIVERSDK_SDK_FP_CONFIG = "RIVERSDK_SDK_FP_CONFIG"

        const val RIVERSDK_GOOGLE_LOGIN_LIB = "RIVERSDK_GOOGLE_LOGIN_LIB"

        /**
         * These keys, unlike the rest, have no RIVERSDK_ prefix, so a search by that prefix will
         * not find them.
         */
        const val TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY"
        const val TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET"
        const val TWITTER_LOGIN_TYPE = "TWITTER_LOGIN_TYPE"
        const val TWITTER_SHARE_TYPE = "TWITTER_SHARE_TYPE"
        const val FACEBOOK_LOGIN_TYPE = "FACEBOOK_LOGIN_TYPE"

        const val RIVERSDK_USER_MODE = "RIVERSDK_USER_MODE"
        const val RIVERSDK_PURCHASE_MODE = "RIVERSDK_PURCHASE_MODE"
        const val RIVERSDK_APP_LANGUAGE = "RIVERSDK_APP_LANGUAGE"
        const val RIVERSDK_THIRD_LOGIN_LIST = "RIVERSDK_THIRD_LOGIN_LIST"
        const val RIVERSDK_THIRD_SHARE_LIST = "RIVERSDK_THIRD_SHARE_LIST"
        const val RIVERSDK_AREA_CODE_LIST = "RIVERSDK_AREA_CODE_LIST"
        const val RIVERSDK_SHOW_WELCOME_DIALOG = "RIVERSDK_SHOW_WELCOME_DIALOG"
        const val RIVERSDK_SHOW_PRE_LOGIN_VIEW = "RIVERSDK_SHOW_PRE_LOGIN_VIEW"

        const val RIVERSDK_OPEN_LOGIN_CACHE = "RIVERSDK_OPEN_LOGIN_CACHE"

        const val RIVERSDK_KOREA_AGE_LEVEL = "RIVERSDK_KOREA_AGE_LEVEL"

        const val RIVERSDK_BRAND = "RIVERSDK_BRAND"
        // UserCenter Tag
        const val RIVERSDK_USERCENTER_TAG = "RIVERSDK_USERCENTER_TAG"

        const val RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW = "RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW"

        const val RIVERSDK_SHOW_SDK_LOGIN_CLOSE_BTN = "RIVERSDK_SHOW_SDK_LOGIN_CLOSE_BTN"

        const val RIVERSDK_SHOW_SDK_LOGO = "RIVERSDK_SHOW_SDK_LOGO"

        const val RIVERSDK_SHOW_BILLING_ERROR_DIALOG = "RIVERSDK_SHOW_BILLING_ERROR_DIALOG"

        const val RIVERSDK_OPEN_SDK_UPDATE = "RIVERSDK_OPEN_SDK_UPDATE"

        const val RIVERSDK_OPEN_WEB_PRELOAD = "RIVERSDK_OPEN_WEB_PRELOAD"

        /**
         * Every key's text must stay distinct from the others, because two settings stored under
         * the same key would overwrite each other.
         */
        const val RIVERSDK_PLAYPOINTS_PRODUCTIDS = "RIVERSDK_PLAYPOINTS_PRODUCTIDS"
        const val RIVERSDK_GIFTCARD_PRODUCTIDS = "RIVERSDK_GIFTCARD_PRODUCTIDS"
    }
}
