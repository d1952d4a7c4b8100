/*
 * Relative server paths and product names for the global SDK, grouped by feature: third-party
 * login, bind and unbind; purchase submit and callback pairs for each store; passport and store
 * web pages; and reporting endpoints. Callers join a path to a base URL, as the purchase request
 * builders do through ApiUrlProvider.getUrl.
 */
package com.lanrato.riversdk.global.config;

/**
 * GSDK的用到的URL
 *
 */
public interface GlobalApiPaths extends com.lanrato.riversdk.constant.ApiPaths {
    /**
     * Interface string constants are compile-time constants inlined into every class that reads
     * them, so a changed value takes effect only after those classes are recompiled.
     */
    String GOOGLE_BIND = "google/sdk_bind";
    String GOOGLE_UNBIND = "google/sdk_unbind";          //Google解绑
    String GOOGLE_LOGIN = "google/sdk_login";
    String GOOGLE_LOGIN_V2 = "google/sdk_login_v2";
    /**
     * Order submission has a synchronous, an asynchronous and a popup variant, and the payment
     * callback has a synchronous and an asynchronous one; each caller picks the path that matches
     * its flow.
     */
    String GOOGLE_PLAY_SUBMIT = "google_play/submit"; //google内购提交订单
    String GOOGLE_PLAY_SUBMIT_ASYNC = "google_play/submitAsync";//google内购提交订单(异步)
    String GOOGLE_PLAY_SUBMIT_POPUP = "google_play/submit_popup";//google内购提交订单(popup)
    String GOOGLE_PLAY_CALLBACK = "google_play/callback"; //google内购支付回调通知
    String GOOGLE_PLAY_CALLBACK_ASYNC = "google_play/callbackAsync";//google内购支付回调通知(异步)

    String PGS_LOGIN = "pgs/sdk_login";
    String PGS_BIND = "pgs/sdk_bind";

    /**
     * The value is spelled "privicy", as are the two servicePrivicy paths below, and it is used
     * exactly as written.
     */
    String PRIVACY = "privicy";
    String SERVICE = "service";
    String GET_LATEST_ORDER_INFO = "get_latest_order_info";
    String FACEBOOK_BIND = "facebook/sdk_bind"; //FACEBOOK绑定
    String FACEBOOK_UNBIND = "facebook/sdk_unbind"; //FACEBOOK解绑
    String FACEBOOK_LOGIN = "facebook/sdk_login";
    String FACEBOOK_LOGIN_V2 = "facebook/sdk_login_v2";

    String SERVICE_PRIVACY_SERVICE = "center/servicePrivicy/service";
    String SERVICE_PRIVACY_PRIVACY = "center/servicePrivicy/privicy";

    String LOGIN = "login/sdk_login";
    String REGISTER = "register/sdk_register";
    String DIR_LOGIN = "login/dirLogin";
    String DIRECT_LOGIN = "direct_login";
    String GAME_VERIFY = "game_verify";
    String META_DATA_PATH = "metadata";
    String CREATE_CHARACTER = "create_character";
    String ADD_SERVER = "add_server";
    String STARTUP_LOGIN_CV = "startup_login_cv";
    String HARDWARE_REPORT = "hardware/report";
    String AUTO_LOGIN_V2 = "auto_login_v2/sdk_login";
    String FACEBOOK_LOGOUT_V2 = "facebook/sdk_logout_v2";
    String SDK_STARTUP = "sdk/startup";
    String GAME_MESSAGE_COLLECT_TOKEN = "game_message/collect_token";
    String GAME_MESSAGE_OPEN_TIMES = "game_message/open_times";
    String GAME_BUTTON_CLICK_CALLBACK = "gameButton/clickCallback";
    String GAME_BUTTON_LIST = "gameButton/buttonList";
    String EMAIL_LOGIN = "email_login/sdk_login";
    String PHONE_LOGIN = "phone_login/sdk_login";
    String NAVER_BIND = "naver/sdk_bind";
    String NAVER_LOGIN = "naver/sdk_login";
    String NAVER_UNBIND = "naver/sdk_unbind";
    String HW_LOGIN = "hw_login/sdk_login";
    String HW_BIND = "hw_login/sdk_bind";
    String HW_UNBIND = "hw_login/sdk_unbind";
    String LINE_LOGIN = "line/sdk_login";
    String LINE_BIND = "line/sdk_bind";
    String LINE_UNBIND = "line/sdk_unbind";
    String TWITTER_LOGIN = "twitter/sdk_login";
    String TWITTER_BIND = "twitter/sdk_bind";
    String TWITTER_UNBIND = "twitter/sdk_unbind";
    String VK_LOGIN = "vk/sdk_login";
    String VK_BIND = "vk/sdk_bind";
    String RIVER_SDK_EXECUTE = "river_sdk/execute";
    String TD_UPLOAD = "td/upload";
    String IS_MOBILE_OPEN2 = "isMobileOpen2";
    String WEB_FACEBOOK_LOGIN = "web_facebook/sdk_login";
    String WEB_FACEBOOK_BIND = "web_facebook/sdk_bind";
    String WEB_TWITTER_LOGIN = "web_twitter/sdk_login";
    String WEB_TWITTER_BIND = "web_twitter/sdk_bind";
    String DMM_EMULATOR_LOGIN = "dmm_emulator_login/emulator_login";
    String MIGRATE_CODE = "migrate_code";
    /**
     * Text after "#" is a URL fragment that browsers keep on the client, requesting only the part
     * before it, so these entries select a route inside the same page.
     */
    String PASSPORT_HOME = "platform/passport.html#/home";
    String PASSPORT_INSTALL_SERVICE = "platform/passport.html#/installService";
    String PASSPORT_FIND_PWD = "platform/passport.html#/findPwd";
    String PASSPORT_REGIST_PROFILE = "platform/passport.html#/registProfile";
    String OFFICIAL_PASSPORT = "platform/officialPassport.html#/";
    String OFFICIAL_SUPPORT_PAGE = "platform/officialSupport.html";
    String STORE_SELECT = "platform/store.html#/select";
    String STORE_PAY = "platform/store.html#/pay";
    /**
     * Unlike most entries, this one and USER_INFO_COMPLETION_URL start with "/", which matters to
     * any code that joins paths to a base URL.
     */
    String DMA_PAGE = "/platform/dma.html";
    String DMM_FP = "dm/fp";
    String DMM_RS = "dm/rs";
    String WEBVIEW_OP_PULL = "webview_op/pull";
    String PS_GIF = "ps.gif";
    String VN_PAGE = "vn.html";
    /**
     * Versioned paths such as the V2 variants sit beside their originals; both stay defined, and
     * each caller chooses one.
     */
    String SDK_INIT_CHECK_TCA = "sdkInit/checkTca";
    String SDK_INIT_CHECK_TCA_V2 = "sdkInit/checkTcaV2";
    String USER_INFO_COMPLETION_URL = "/center/user_info/completion_url";
    String PHONE_SEND_CODE = "phone_login/send_ebl";
    String EMAIL_SEND_CODE = "email_login/send_ebl";
    String PHONE_LOGIN_CHECK = "sdk/phone_login/check";
    String TERMS_PAGE = "platform/terms.html#/";

    String INSTALL_INFO = "install_info";

    //亚马逊内购提交订单
    String AMAZON_SUBMIT = "amazon/submit";
    //亚马逊内购支付回调通知
    String AMAZON_CALLBACK = "amazon/callback";
    //aptoide 提交订单
    String APTOIDE_SUBMIT = "aptoide/submit";
    //aptoide 回调
    String APTOIDE_CALLBACK = "aptoide/callback";

    // one_store 提交订单
    String ONE_STORE_SUBMIT = "one_store/submit";
    // one_store 提交回调
    String ONE_STORE_CALLBACK_V5 = "one_store/callback_v5";

    //DMM提交订单
    String DMM_SUBMIT = "dmm_recibo/submit";
    //DMM回调通知
    String DMM_CALLBACK = "dmm_recibo/callback";

    //hms提交订单
    String HMS_SUBMIT = "hms/submit";
    //hms回调
    String HMS_CALLBACK = "hms/callback";

    //三星提交订单
    String SAMSUNG_SUBMIT = "samsung/submit";
    //三星支付回调通知
    String SAMSUNG_CALLBACK = "samsung/callback";

    //离线收集
    String OFFLINE_UPLOAD = "offline/upload";

    /**
     * The values from here on are bare names with no slash, unlike the paths above.
     */
    String PRODUCT_SUPERFASTGAME = "superfastgame";
    String PRODUCT_SUPERGAMESKY = "supergamesky";
    String PRODUCT_OLGAMEVN = "olgamevn";
    String PRODUCT_XXZGLOBAL = "xxzglobal";
    String PRODUCT_37GAMES = "37games";
    String PRODUCT_GSUPPORT = "gsupport";
    String PRODUCT_GABRES = "gabres";
    String PRODUCT_GSTORE = "gstore";
    String PRODUCT_GCOLLECT = "gcollect";
    String PRODUCT_GCOLLECTDATA = "gcollectdata";
    String PRODUCT_VGM = "vgm";
    String PRODUCT_GFBAPPS = "gfbapps";
    String PRODUCT_GPASSPORT = "gpassport";
    String PRODUCT_GEVENTSAPI = "geventsapi";
}
