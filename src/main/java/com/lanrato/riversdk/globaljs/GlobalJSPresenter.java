/*
 * Native side of a JavaScript bridge for SDK web pages. Each public method takes the calling
 * Activity and the JSON string the page sent, parses it, and hands the work to a singleton
 * manager: login, bind, share, push, popup, captcha, purchase, video or network detection. It
 * answers the page by passing the page's callback name and a JSON payload to
 * FinishListener.onFinished. Account answers are all built by buildPlatBindInfo, which snapshots
 * BindInfoStore and UserInformation into a JSParams<BindInfo> whose result is "1" or "0".
 * Successful bind, unbind and switch results are also pushed to the game through callbacks
 * registered in SDKCallbackInstance. When the incoming JSON fails to parse, most methods log and
 * return without calling the listener, so the page's callback never fires.
 */
package com.lanrato.riversdk.globaljs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.account.CaptchaResult;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.PurchaseCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.captcha.CaptchaManager;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.firebase.model.DetectResultInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.envreport.GlobalEnvReportTask;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.BindInfo;
import com.lanrato.riversdk.global.model.JsUserInfo;
import com.lanrato.riversdk.global.model.PlatBindInfo;
import com.lanrato.riversdk.global.share.SharePanelDialog;
import com.lanrato.riversdk.global.webview.model.JSParams;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.jsbridge.BaseJSPresenter;
import com.lanrato.riversdk.login.AccountBindManager;
import com.lanrato.riversdk.login.GlobalLoginManager;
import com.lanrato.riversdk.manager.AdapterProvider;
import com.lanrato.riversdk.manager.LoginViewFactory;
import com.lanrato.riversdk.media.VideoCompressManager;
import com.lanrato.riversdk.netdetect.NetDetectManager;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.privacy.GamePrivacyProcesser;
import com.lanrato.riversdk.purchase.PurchaseResultNotifier;
import com.lanrato.riversdk.push.PushDetectManager;
import com.lanrato.riversdk.session.SessionManager;
import com.lanrato.riversdk.share.ShareImageLoader;
import com.lanrato.riversdk.share.ShareManager;
import com.lanrato.riversdk.sharecallback.SharePanelCallback;
import com.lanrato.riversdk.sharepanel.SharePanelData;
import com.lanrato.riversdk.storage.StorageHelper;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.videocache.VideoCacheManager;
import com.lanrato.riversdk.videocompress.VideoCompressConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from what BaseJSPresenter provides, such as purchaseBusiness and closeWebView.
 * All shared state lives in singletons like UserInformation, BindInfoStore and
 * SDKCallbackInstance, so calls from different pages see the same account data.
 */
public class GlobalJSPresenter extends BaseJSPresenter {
    /**
     * Keys read by compressVideoConfig. When a key is absent that method applies its own defaults:
     * preset 1, bit-rate level 3, 0 Mbps, duration 2, size 400 and an empty loading colour.
     */
    public static final String PRESET_LEVEL = "presetLevel";//预设画质等级
    public static final String BIT_RATE_LEVEL = "bitRateLevel";//分辨率质量等级
    public static final String BIT_RATE_IN_MBPS = "bitRateInMbps";//视频的bitrate Mbps值
    public static final String MAX_DURATION = "maxDuration";//视频时长
    public static final String MAX_SIZE = "maxSize";//视频最大压缩的阀值
    public static final String COMPRESS_LOADING_COLOR = "compressLoadingColor";//视频压缩页的动画颜色

    /**
     * Keys read by uploadLog. The value found under feedbackId is forwarded under the
     * uploadRelateId key, so the page and the upload request use different names for the same id.
     */
    public static final String FEEDBACK_ID = "feedbackId";//反馈id
    public static final String UPLOAD_RELATE_ID = "uploadRelateId";//关联上传的搜集id
    public static final String UPLOAD_ID = "uploadId";//上传id
    public static final String TOKEN = "token";//token
    public static final String PAGE_ORIENTATION = "pageOrientation"; // 用于打开第三方页面时，设置第三方页面方向
    /**
     * Read by onPopupWindowFinished; only the integer 1 counts as refused, and an absent key reads
     * as 0.
     */
    public static final String IS_REFUSED_CLOSED = "isRefusedClosed"; // 公告弹窗，是否拒绝关闭
    public static final String IS_FAILED = "isFailed"; //判断是否成功关闭

    public static final String PRODUCT_ID = "productId";//商品id
    public static final String CP_PRODUCT_ID = "cpProductId";//CP商品id
    public static final String ACTIVITY_ID = "activityId";//活动Id
    public static final String TCA_ACTION_ID = "tcaActionId"; //tca触发点Id
    public static final String DEEP_LINK_ID = "deepLinkId";//DeepLink Id
    public static final String PURCHASE_TYPE = "purchaseType";//交易类型
    public static final String PRODUCT_DETAILS = "productDetails";//商品详情

    public static final String LOG_TAG = "GlobalJSPresenter";

    /**
     * Keys shared by most handlers. CALLBACK holds the name of the page's JS function that
     * onFinished receives; when it is absent, optString yields an empty name, which is passed on
     * unchanged.
     */
    public static final String CALLBACK = "callback";
    public static final String TYPE = "type";
    public static final String CODE = "code";
    public static final String RESULT = "result";
    public static final String MSG = "msg";
    public static final String EXTEND = "extend";
    /**
     * Keys that switchAccount reads and forwards one by one to requestSwitchAccount, which puts
     * them into the login DataBundle; any key that is absent travels as an empty string.
     */
    public static final String PW = "pw";
    public static final String ACCOUNT = "account";
    public static final String PHONE_CODE = "phoneCode";
    public static final String CHECK_IS_BIND = "checkIsBind";
    public static final String IS_SUB_GAME_NEWS = "isSubGameNews";

    public static final String URL = "url";
    /**
     * openRecharge takes the store flow only when "way" equals "googlePay" exactly; every other
     * value, including a missing key, opens the third-party recharge page.
     */
    public static final String WAY = "way";
    public static final String GOOGLE_PAY = "googlePay";

    public static final String THIRD_TYPE = "thridType";

    public static final String CONTENT = "content";

    /**
     * Flags read by openLink; each one takes effect only when its value is the integer 1 and
     * defaults to 0.
     */
    public static final String LOGIN_DIR = "loginDir";
    public static final String APPEND_PARAMS = "appendParams";

    public static final String TITLE = "title";
    /**
     * Keys looked up inside the "data" object that syncPlatformIDBindInfo receives; their string
     * values are stored as-is in BindInfoStore and GlobalLoginDao.
     */
    public static final String IS_BIND_EMAIL = "IS_BIND_EMAIL";//告诉GameWebView是否绑定邮箱的标志位
    public static final String IS_BIND_PHONE = "IS_BIND_PHONE";//告诉GameWebView是否绑定手机号

    /**
     * The only "type" values that syncPlatformIDBindInfo acts on; any other type is ignored.
     */
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    /**
     * String sent as "result" to the page on success; every failure path sends "0" instead.
     */
    private static final String RESULT_SUCCESS = "1";

    /**
     * 初始化html页面，成功后会回调js
     */
    public void initPageInfo(Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "initPageInfo activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "initPageInfo Exception = " + e);
            return;
        }
        // optString returns an empty string when the page omits the callback, so the listener
        // still runs with an empty name.
        String callbackMethodName = object.optString(CALLBACK);
        String msg = ResourceUtils.getString(activity.getApplicationContext(), "g1_sdk_init_success");
        // Always reports code 1 with the localised init message and an empty popup flag, so the
        // page gets the current bind snapshot and no sdk_need_popup marker.
        String callbackParams = buildPlatBindInfo(activity.getApplicationContext(), 1, msg, "");
        String printMessage = "initPageInfo callback js params = " + callbackParams;
        LogHelper.d(LOG_TAG, printMessage);
        // finishListener is dereferenced without a check, so callers must pass a non-null
        // listener.
        finishListener.onFinished(callbackMethodName, callbackParams);
    }

    /**
     * 初始化弹窗信息
     */
    @Deprecated
    public void initPopupInfo(Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "initPopupInfo activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);
        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "initPopupInfo Exception = " + e);
            return;
        }
        String callbackMethodName = object.optString(CALLBACK);
        // PopupManager's string is forwarded as-is rather than wrapped in JSParams, so its shape
        // is whatever PopupManager produces.
        String callbackParams = PopupManager.getInstance().getPopupParams();

        String printMessage = "initPopupInfo callback js params = " + callbackParams;
        LogHelper.d(LOG_TAG, printMessage);
        finishListener.onFinished(callbackMethodName, callbackParams);
    }

    /**
     * 隐藏弹窗
     */
    @Deprecated
    public void hideWindowWithinDays(Activity activity, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "hideWindowWithinDays activity=" + activity + " jsonParams=" + jsonObjectStr);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "hideWindowWithinDays Exception = " + e);
            return;
        }
        //入参，是否在指定天数内不再弹窗的标志位
        int checkBoxStatus = object.optInt("checked");
        // Only 1 counts as checked. A missing "checked" key reads as 0, so the popup is not
        // suppressed, and a missing "days" key also reads as 0.
        boolean isChecked = checkBoxStatus == 1;
        int days = object.optInt("days");
        String popupIds = object.optString("popupIds");
        String popupEvent = object.optString("popupEvent");
        PopupManager.getInstance().hideWithinDays(activity, isChecked, days, popupIds, popupEvent);
    }

    /**
     * 绑定邮箱手机
     */
    public void syncPlatformIDBindInfo(Activity activity, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "syncPlatformIDBindInfo activity=" + activity + " jsonParams=" + jsonObjectStr);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
            String type = object.optString(TYPE);
            String msg = object.optString(MSG);
            //H5页面邮箱号绑定完成需要回调游戏层绑定信息
            if (EMAIL.equals(type) || PHONE.equals(type)) {
                // If "data" is absent, optJSONObject returns null and the next line throws. The
                // outer catch then swallows it, so nothing is cached or sent.
                JSONObject data = object.optJSONObject("data");
                String isBindEmail = data.optString(IS_BIND_EMAIL);
                String isBindPhone = data.optString(IS_BIND_PHONE);
                // The type only selects the UserType used for tracking. Both the email and the
                // phone status are rewritten whichever type arrived.
                UserType userType = EMAIL.equals(type) ? UserType.EMAIL_TYPE : UserType.PHONE_TYPE;

                //设置缓存数据，并将绑定状态保存到SP
                BindInfoStore.getInstance().setEmailBindStatus(isBindEmail);
                GlobalLoginDao.getInstance().setEmailBindStatus(activity, isBindEmail);
                BindInfoStore.getInstance().setPhoneBindStatus(isBindPhone);
                GlobalLoginDao.getInstance().setPhoneBindStatus(activity, isBindPhone);
                //绑定信息同步给游戏方
                callbackAccountBindInfo2Game(userType, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "syncPlatformIDBindInfo Exception = " + e);
        }

    }

    /**
     * 分享
     */
    @Deprecated
    public void share(Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "share activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        JSONObject object = null;
        String callbackMethodName = "";
        try {
            object = new JSONObject(jsonObjectStr);
            callbackMethodName = object.optString(CALLBACK);
            String type = object.optString("type");
            String title = object.optString("title");
            String imageUrl = object.optString("url");

            final String finalCallbackMethodName = callbackMethodName;
            final SocialType socialType = SocialType.toSocialType(type);
            // A share attempt is tracked with "0" before ShareManager runs; the callback records
            // "1" only when statusCode is 1, so a failed share leaves just the attempt.
            RiverDataMonitor.getInstance().trackShare(socialType, "0");
            // The two trailing nulls mean this older path shares only the title and the image URL,
            // with no local image Uri.
            ShareManager.getInstance().share(activity, socialType, title, imageUrl, null, null, new SDKCallback() {
                @Override
                public void onResult(int statusCode, Map<String,String> resultMap) {
                    // resultMap is read without a null check, so ShareManager must always supply a
                    // map.
                    String msg = resultMap.get(MSG);

                    JSONObject json = new JSONObject();
                    try {
                        // The raw status code is sent as a string, so codes other than 1 reach the
                        // page unchanged rather than being collapsed to "0" as in the
                        // JSParams-based share handlers.
                        json.put(RESULT, String.valueOf(statusCode));
                        json.put(MSG, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (statusCode == 1) {
                        RiverDataMonitor.getInstance().trackShare(socialType, "1");
                    }
                    finishListener.onFinished(finalCallbackMethodName, json.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "share Exception = " + e);
        }
    }

    public void shareToSocialApp(final Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "shareToSocialAPP activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "showSharePanel Exception = " + e);
            return;
        }
        //分享目标类型
        final SocialType socialType = SocialType.toSocialType(jsonObject.optString("socialType").toLowerCase());
        //文字信息
        final String text = jsonObject.optString("text");
        //图片网络地址
        final String imageUrl = jsonObject.optString("imageUrl");
        //图片base64地址
        final String imageBase64Str = jsonObject.optString("imageBase64Str");
        //链接地址
        final String link = jsonObject.optString("link");

        //用于分享结束后进行状态回调
        final String callbackMethodName = jsonObject.optString(CALLBACK);

        // The number of configured share types is read from a string-array resource. If it is
        // zero, the page gets a map holding only "msg" and no result field, and no image is
        // loaded.
        final int shareNumber = activity.getResources().getStringArray(ResourceUtils.getArrayId(activity,"g1_sdk_third_share_type_array")).length;
        if(shareNumber <= 0){
            Map<String, String> result_msg = new HashMap<String, String>();
            result_msg.put("msg", "当前不支持分享");
            finishListener.onFinished(callbackMethodName, GsonHolder.getGson().toJson(result_msg));
            return ;
        }

        // ShareImageLoader resolves the image from the base64 string or the URL and then calls
        // ShareFinishListener. That listener performs the share and replies to the page through
        // ShareResultCallback.
        ShareImageLoader.INSTANCE.loadImage(activity, imageBase64Str, imageUrl, new ShareFinishListener(this,socialType,text,imageUrl,link,activity,jsonObject,finishListener,callbackMethodName));
    }

    public void showSharePanel(final Activity activity, String jsonObjectStr, final FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "showSharePanel activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "showSharePanel Exception = " + e);
            return;
        }
        //分享目标类型
        final SocialType socialType = SocialType.toSocialType(jsonObject.optString("socialType").toLowerCase());
        //文字信息
        final String text = jsonObject.optString("text");
        //图片网络地址
        final String imageUrl = jsonObject.optString("imageUrl");
        //图片base64地址
        final String imageBase64Str = jsonObject.optString("imageBase64Str");
        //链接地址
        final String link = jsonObject.optString("link");

        // Unlike shareToSocialApp, there is no check on the configured share types here. The panel
        // opens as soon as the image load finishes, whatever Uri it yields.
        ShareImageLoader.INSTANCE.loadImage(activity, imageBase64Str, imageUrl, new ShareImageLoader.OnLoadFinishListener() {
            @Override
            public void onFinish(Uri imageUri) {
                LogHelper.d(LOG_TAG, "shareToSocialAPP socialType = " + socialType + ", text = " + text + ", imageUrl = " + imageUrl + ", imageUri = " + imageUri + ", link = " + link);
                //分享面板显示
                new SharePanelDialog(activity, new SharePanelData(text, link, imageUrl, imageUri, new SharePanelCallback() {
                    @Override
                    public void finish(int code, Map<String, String> resultDataMap) {
                        // The callback name is read from the captured JSON at finish time, so the
                        // same page callback is answered whichever platform the user picked.
                        String callbackMethodName = jsonObject.optString(CALLBACK);
                        JSParams<BindInfo> params = new JSParams<>();
                        params.setMsg(resultDataMap.get(MSG));
                        // Code 1 maps to "1" and anything else to "0"; for example, a panel closed
                        // with code 0 reports result "0".
                        params.setResult(code == 1 ? RESULT_SUCCESS : "0");
                        BindInfo bind = new BindInfo();
                        // social_type comes from the panel's result map, that is, the platform the
                        // user chose, not a value from the request.
                        bind.setSocial_type(resultDataMap.get("socialType"));
                        params.setData(bind);
                        finishListener.onFinished(callbackMethodName, GsonHolder.getGson().toJson(params));
                    }
                })).show();
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "switchAccount activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "reward Exception = " + e);
            return;
        }
        String callbackMethodName = object.optString(CALLBACK);

        String type = object.optString(TYPE);
        String extend = object.optString(EXTEND);
        String pw = object.optString(PW);
        String account = object.optString(ACCOUNT);
        String verifyCode = object.optString(CODE);
        String phoneCode = object.optString(PHONE_CODE);
        String checkIsBind = object.optString(CHECK_IS_BIND);
        String isSubGameNews = object.optString(IS_SUB_GAME_NEWS);

        // Every field is passed as a plain string. Empty strings for keys the page left out go
        // straight into the login bundle.
        requestSwitchAccount(activity, type, extend, pw, account, verifyCode, phoneCode, checkIsBind, isSubGameNews, callbackMethodName, finishListener);
    }

    public void unbindAccount(Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "unbindAccount activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "unbindAccount Exception = " + e);
            return;
        }
        String callbackMethodName = object.optString(CALLBACK);

        String type = object.optString(TYPE);

        requestUnbindAccount(activity, type, callbackMethodName, finishListener);
    }

    private void requestUnbindAccount(final Activity activity, String type, final String callbackMethodName, final FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "requestUnbindAccount activity=" + activity + " unbindType=" + type + " callbackMethod=" + callbackMethodName + " callback=" + finishListener);
        // The type is mapped once for tracking the game callback. Codes that toUserType does not
        // know become NULL_TYPE.
        final UserType userType = toUserType(type);
        // The application context is kept for buildPlatBindInfo, which uses it for GlobalLoginDao
        // and LoginViewFactory lookups inside the asynchronous callbacks.
        final Context context = activity.getApplicationContext();

        AccountBindManager.getInstance().unbind(activity, toUserType(type), new ResponseCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String msg) {
                // onError and onFailure both forward the manager's code and message.
                // buildPlatBindInfo turns any code other than 1 into result "0", and copies
                // certain codes into error_code as well.
                String callbackParams = buildPlatBindInfo(context, code, msg, "");
                finishListener.onFinished(callbackMethodName, callbackParams);
            }

            @Override
            public void onFailure(int code, String msg) {

                String callbackParams = buildPlatBindInfo(context, code, msg, "");
                finishListener.onFinished(callbackMethodName, callbackParams);
            }

            @Override
            public void onSuccess(int code, Map<String, String> resultDataMap) {
                String msg = resultDataMap.get("msg");
                // Success is always reported as code 1 with the server message, and the rebuilt
                // bind snapshot lets the page see the account as already unbound.
                String callbackParams = buildPlatBindInfo(context, 1, msg, "");
                LogHelper.e(LOG_TAG, "bindPlat jsParams = " + callbackParams);
                finishListener.onFinished(callbackMethodName, callbackParams);
                // The page is answered before the game callback, so a failure in the game callback
                // cannot stop the page's reply.
                callbackAccountUnbindInfo2Game(userType, msg );
            }
        });
    }

    /**
     * 绑定账号
     */
    public void bindAccount(Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "bindAccount activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "bindAccount Exception = " + e);
            return;
        }
        String callbackMethodName = object.optString(CALLBACK);

        String type = object.optString(TYPE);

        requestBindAccount(activity, type, callbackMethodName, finishListener);
    }

    /**
     * 打开第三方充值页面
     */
    private void openThirdRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d(LOG_TAG, "openThirdRecharge activity=" + activity + " purchaseInfo=" + purchaseInfo);

        //上报呼出第三方充值页面
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "third_part");
        Bundle extras = new Bundle();

        extras.putSerializable("purchase_info", purchaseInfo);
        BrowserLauncher.openInWebView(activity, WebViewUtil.WebType.RECHARGE, extras);
    }

    /**
     * 账号解绑成功的回调
     * @param userType 解绑的类型
     * @param msg      解绑成功的信息
     * @see PlatBindInfo
     */
    private void callbackAccountUnbindInfo2Game(UserType userType, String msg){
        LogHelper.d(LOG_TAG, "callbackAccountUnbindInfo2Game userType=" + userType + " msg=" + msg);
        // When no ACCOUNT_BINDINFO callback is registered, nothing happens, not even the
        // bind-callback tracking.
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO)) {
            //绑定信息回调给游戏方
            PurchaseCallback iCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO);
            // Capacity 8 for five entries keeps the map from resizing.
            Map<String, String> map = new HashMap<String, String>(8);
            // USER_TYPE is the type of the current login, not the unbound type. The unbound
            // userType is used only for tracking, and the map has no field telling an unbind from
            // a bind.
            map.put("USER_TYPE", UserInformation.getInstance().getCurUserType().toString());
            map.put("msg", msg);
            map.put("UID", UserInformation.getInstance().getUserId());
            map.put("GAME_TOKEN", UserInformation.getInstance().getGameToken());
            map.put("TIMESTAMP", UserInformation.getInstance().getLoginTimeStamp());

            //RMC  绑定回调
            RiverDataMonitor.getInstance().trackBindCallback(CallLoginType.get(userType));

            GlobalLoginManager.getInstance().callback2Game(map, iCallback);
        }
    }

    /**
     * 账号绑定成功的回调
     * @param userType 绑定的类型
     * @param msg      绑定成功的信息
     * @see PlatBindInfo
     */
    private void callbackAccountBindInfo2Game(UserType userType, String msg) {
        LogHelper.d(LOG_TAG, "callbackAccountBindInfo2Game userType=" + userType + " msg=" + msg);
        // Its body matches callbackAccountUnbindInfo2Game, so the game gets the same five keys
        // after a bind. Only the message differs.
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO)) {
            //绑定信息回调给游戏方
            PurchaseCallback iCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO);
            Map<String, String> map = new HashMap<String, String>(8);
            // USER_TYPE reports the login type, not the newly bound one; the bound type reaches
            // only RiverDataMonitor.
            map.put("USER_TYPE", UserInformation.getInstance().getCurUserType().toString());
            map.put("msg", msg);
            map.put("UID", UserInformation.getInstance().getUserId());
            map.put("GAME_TOKEN", UserInformation.getInstance().getGameToken());
            map.put("TIMESTAMP", UserInformation.getInstance().getLoginTimeStamp());

            //RMC  绑定回调
            RiverDataMonitor.getInstance().trackBindCallback(CallLoginType.get(userType));

            GlobalLoginManager.getInstance().callback2Game(map, iCallback);
        }
    }

    /**
     * 检测推送状态并回调给js
     */
    public void pushDetect(final Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "pushDetect activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);
        try {
            //获取参数
            final JSONObject object = new JSONObject(jsonObjectStr);
            // The callback name is made final so the anonymous detect callback can capture it.
            final String callbackMethodName = object.optString(CALLBACK);
            PushDetectManager.getInstance().pushDetect(activity, new PushDetectManager.DetectCallback<DetectResultInfo>() {
                @Override
                public void onSuccess(DetectResultInfo resultInfo) {
                    JSParams<DetectResultInfo> params = new JSParams<>();
                    params.setData(resultInfo);
                    params.setMsg(""); //给js返回的msg一直传空字符串
                    // 由于detect回调必定是成功的，故这里直接返回成功标志
                    params.setResult(RESULT_SUCCESS);
                    String callbackParams = GsonHolder.getGson().toJson(params);
                    LogHelper.d(LOG_TAG, "pushDetect callback js params = " + callbackParams);

                    finishListener.onFinished(callbackMethodName, callbackParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "pushDetect Exception = " + e);
        }
    }

    /**
     * 推送引导操作
     */
    public void pushGuideOperate(Activity activity, String jsonObjectStr, final FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "pushGuideOperate activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);
        try {
            JSONObject object = new JSONObject(jsonObjectStr);
            final String callbackMethodName = object.optString(CALLBACK);
            String type = object.optString(TYPE);
            // The page's type string is passed straight to guideOperate. The reply carries only
            // the result code as a string and no message.
            PushDetectManager.getInstance().operateGuide(activity, type, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> dataMap) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(RESULT, String.valueOf(code));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finishListener.onFinished(callbackMethodName, jsonObject.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "pushGuideOperate Exception = " + e);
        }
    }


    /**
     * 账号退出登录
     *
     * @param activity
     */
    public void logout(final Activity activity) {
        LogHelper.d(LOG_TAG, "logout activity=" + activity);

        // The SWITCH callback is fetched before logout starts, so the instance registered at that
        // moment is the one notified later.
        final PurchaseCallback switchCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);

        GlobalLoginManager.getInstance().logout(activity, UserInformation.getInstance().getCurUserType(), new ResponseCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int code, Map<String, String> loginMap) {
                LogHelper.i(LOG_TAG, "changeAccount success!");
                // On success, local session state is cleared first: the privacy dialog state, the
                // floating-view info and the stored string.
                AdapterProvider.getPrivacyDialogProvider().reset();
                GlobalLoginDao.getInstance().setFloatViewFunInfo(activity.getApplicationContext(), null);

                StorageHelper.getInstance().saveString(activity.getApplicationContext(), "");
                // The activity is finished before the game is told, and the game receives the
                // logout through the SWITCH callback with isLogout set to "1".
                activity.finish();

                if (switchCallback != null) {
                    // loginMap is modified directly, so the logout result map must be non-null and
                    // writable.
                    loginMap.put("isLogout", "1");
                    switchCallback.onResult(code, loginMap);
                }

            }

            @Override
            public void onError(int code, String msg) {
                // Errors and failures are only logged; neither the page nor the game hears about a
                // failed logout.
                LogHelper.e(LOG_TAG, "changeAccount error! msg=" + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.e(LOG_TAG, "changeAccount fail! msg=" + msg);
            }
        });
    }

    /**
     * 请求绑定帐号
     * @param activity
     * @param type 类型
     */
    private void requestBindAccount(final Activity activity, String type, final String callbackMethod, final FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "requestBindAccount activity=" + activity + " bindType=" + type + " callbackMethod=" + callbackMethod + " callback=" + finishListener);
        
        final UserType userType = toUserType(type);
        // The bind attempt is tracked before the request, so tracking records attempts whatever
        // the outcome.
        RiverDataMonitor.getInstance().trackCallBind(CallLoginType.get(userType));
        
        final Context context = activity.getApplicationContext();

        AccountBindManager.getInstance().bind(activity, toUserType(type), new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> resultDataMap) {
                String msg = resultDataMap.get("msg");
                // The page gets the localised bind-success text, while the game callback gets the
                // server's msg from resultDataMap.
                String callbackParams = buildPlatBindInfo(context, 1, ResourceUtils.getString(activity, "r1_sdk_bind_success"), "");
                LogHelper.e(LOG_TAG, "bindPlat jsParams = " + callbackParams);
                finishListener.onFinished(callbackMethod, callbackParams);
                callbackAccountBindInfo2Game(userType, msg);
            }

            @Override
            public void onError(int code, String msg) {
                String callbackParams = buildPlatBindInfo(context, code, msg, "");
                finishListener.onFinished(callbackMethod, callbackParams);
            }

            @Override
            public void onFailure(int code, String msg) {
                String callbackParams = buildPlatBindInfo(context, code, msg, "");
                finishListener.onFinished(callbackMethod, callbackParams);
            }
        });
    }

    /**
     * 切换账号请求登录
     * @param activity
     * @param type
     * @param extend       导入码
     * @param pw           导入码密码
     * @param account      手机或邮箱号
     * @param verifyCode   手机验证码
     * @param phoneCode    手机区号
     */
    private void requestSwitchAccount(final Activity activity, String type, String extend, String pw,
                                      String account, String verifyCode, String phoneCode, String checkBindStatus,
                                      String isSubNews, final String callbackMethod, final FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "requestSwitchAccount activity=" + activity + " type=" + type + " extend=" + extend + " pwd=***"
                + " account=" + account + " code=" + verifyCode + " phoneCode=" + phoneCode + " checkBindStatus="
                + checkBindStatus + " isSubNews=" + isSubNews + " callbackMethod=" + callbackMethod + " callback=" + finishListener);
        //1. get the type of UserType
        final UserType userType = toUserType(type);
        String callLoginType = CallLoginType.get(userType);

        RiverDataMonitor.getInstance().trackCallLogin(callLoginType);
        //2. check facebook accessToken
        int platformLoginMode = 1;
        if( UserType.FACEBOOK_TYPE == userType ) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if( accessToken != null ) {
                platformLoginMode = 2;
            }
        }
        //3. require to switch other account login
        DataBundle bundle = new DataBundle();
        // Keys GlobalLoginManager reads for the switch. Fields that do not apply to the chosen
        // type travel as empty strings.
        bundle.putStringData("USERTYPE", userType.toString());
        bundle.putIntData("FB_LOGINBEHAVIOR", platformLoginMode);
        bundle.putStringData("MIGRATE_CODE", extend);
        bundle.putStringData("MIGRATE_CODE_PWD", pw);

        bundle.putStringData("LOGIN_PLATFORM_ACCOUNT", account);
        bundle.putStringData("LOGIN_VERIFY_CODE", verifyCode);
        bundle.putStringData("LOGIN_AREA_CODE", phoneCode);
        bundle.putStringData("LOGIN_CHECK_IS_BIND", checkBindStatus);
        bundle.putStringData("LOGIN_SUB_NEWS", isSubNews);

        GlobalLoginManager.getInstance().switchPlatAccount(activity, bundle, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String msg) {
                String callbackParams = buildPlatBindInfo(activity, code, msg, "");
                finishListener.onFinished(callbackMethod, callbackParams);
            }

            @Override
            public void onFailure(int code, String msg) {
                String callbackParams;
                try {
                    // The failure message is expected to be JSON. When it is not, the
                    // JSONException branch answers the page with the raw text and no popup flag.
                    JSONObject object = new JSONObject(msg);
                    int replaceAccount = object.optInt("NEED_POPUP");
                    String callbackMsg = object.optString("msg");
                    // With NEED_POPUP equal to 1, the error dialog is shown from POPUP_BTN_TEXT
                    // and POPUP_BTN_URL and the page gets sdk_need_popup "1". Either way the
                    // page's msg is the whole raw JSON text, not the extracted msg.
                    if (replaceAccount == 1) {
                        String btnUrl = object.optString("POPUP_BTN_URL");
                        String btnText = object.optString("POPUP_BTN_TEXT");
                        GlobalLoginManager.showLoginErrorDialog(activity, callbackMsg, btnText, btnUrl);
                        //还需要弹窗通知SDK
                        callbackParams = buildPlatBindInfo(activity, code, msg, "1");
                        finishListener.onFinished(callbackMethod, callbackParams);
                    } else {
                        callbackParams = buildPlatBindInfo(activity, code, msg, "");
                        finishListener.onFinished(callbackMethod, callbackParams);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackParams = buildPlatBindInfo(activity, code, msg, "");
                    finishListener.onFinished(callbackMethod, callbackParams);
                }

            }

            @Override
            public void onSuccess(int code, Map<String, String> loginMap) {
                String msg = ResourceUtils.getString(activity, "r1_sdk_login_success");
                String callbackParams = buildPlatBindInfo(activity, 1, msg, "");
                // The page is answered first. Local state is then reset as in logout, and the
                // session is told about the switch.
                finishListener.onFinished(callbackMethod, callbackParams);

                AdapterProvider.getPrivacyDialogProvider().reset();
                GlobalLoginDao.getInstance().setFloatViewFunInfo(activity.getApplicationContext(), null);

                StorageHelper.getInstance().saveString(activity.getApplicationContext(), "");
                SessionManager.getInstance().onAccountSwitched();
                //回调游戏方切换账号成功
                switchAccountCallback2Game(activity, userType, 1, ResourceUtils.getString(activity, "g1_sdk_switch_account_success"), loginMap);
            }
        });
    }

    /**
     * 切换账号登录成功/失败的回调
     * @param activity        当前的Activity
     * @param userType        登录的类型
     * @param code            0 - 登录失败，1-登录成功
     * @param msg             登录成功/失败的描述信息
     * @param loginParams     登录成功的信息
     * @see GlobalLoginManager
     */
    public void switchAccountCallback2Game(final Activity activity, UserType userType, int code, String msg, Map<String, String> loginParams) {
        LogHelper.d(LOG_TAG, "switchAccountCallback2Game activity=" + activity + " userType=" + userType + " code=" + code
                + " errorMsg=" + msg + " loginParams=" + loginParams);
        // Without a registered SWITCH callback, nothing is tracked or sent, and no welcome dialog
        // appears.
        final PurchaseCallback iCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (iCallback != null) {
            // RMC 登录回调
            RiverDataMonitor.getInstance().trackLoginCallback(CallLoginType.get(userType));
            // For code 1, the login map goes to the game and the welcome dialog follows. For any
            // other code, the game gets result 0 with only a "msg" entry.
            if (code == 1) {
                //切换账号回调给游戏方
                GlobalLoginManager.getInstance().callback2Game(loginParams, iCallback);
                showWelcomeDialog(activity);
            } else {
                Map <String, String> failureMap = new HashMap<>();
                failureMap.put("msg", msg);
                iCallback.onResult(0, failureMap);
            }
        }
    }

    /**
     * 弹出Welcome弹窗，关闭后结束界面
     * @param activity 登录的Activity
     */
    private void showWelcomeDialog(final Activity activity) {
        LogHelper.d(LOG_TAG, "showWelcomeDialog activity=" + activity);
        // 隐藏界面内容，弹出welcome信息，关闭后结束界面
        if (activity != null) {
            // The content view is hidden so that only the welcome dialog is visible. The activity
            // ends when the dialog reports it has finished.
            activity.getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.GONE);
            GlobalLoginManager.getInstance().showWelcomeDialog(activity, new WelcomeDialog.FinishCallback() {
                @Override
                public void onFinished() {
                    activity.finish();                    
                }
            });
        }
    }

    private UserType toUserType(String type) {
        LogHelper.d(LOG_TAG, "toUserType type=" + type);
        //1. 判断登录的类型
        UserType userType = UserType.NULL_TYPE;
        if ("fb".equals(type)) {
            //facebook
            userType = UserType.FACEBOOK_TYPE;
        } else if ("tw".equals(type)) {
            //twitter
            userType = UserType.TWITTER_TYPE;
        } else if ("gp".equals(type)) {
            //google
            userType = UserType.GOOGLE_TYPE;
        } else if ("mg".equals(type)) {
            //migrate code
            userType = UserType.MIGRATE_CODE;
        } else if ("ln".equals(type)) {
            //line
            userType = UserType.LINE_TYPE;
        } else if ("nv".equals(type)) {
            //naver
            userType = UserType.NAVER_TYPE;
        } else if ("hw".equals(type)) {
            //huawei
            userType = UserType.HUAWEI_TYPE;
        } else if ("vk".equals(type)) {
            userType = UserType.VK_TYPE;
        } else if ("em".equals(type)) {
            //邮箱
            userType = UserType.EMAIL_TYPE;
        } else if ("ph".equals(type)) {
            //手机
            userType = UserType.PHONE_TYPE;
        }
        return userType;
    }

    /**
     * 复制文本
     */
    public void copyText(Activity activity, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "copyText activity=" + activity + " jsonParams=" + jsonObjectStr);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "copyText Exception = " + e);
            return;
        }

        String content = object.optString(CONTENT);

        // Empty content does nothing: no clipboard write and no toast.
        if (StringUtils.isNotEmpty(content)) {
            ActivityUtils.copyToClipboard(activity.getApplicationContext(), content);
            ToastUtil.toastByResName(activity, "g1_sdk_copy_success");
        }
    }

    /**
     * 启动网络监测
     */
    public void startNetDetect(Activity activity) {
        LogHelper.d(LOG_TAG, "startNetDetect activity=" + activity);

        NetDetectManager.INSTANCE.startDetect(activity);
    }

    /**
     * 手动清除网络视频缓存
     */
    public void clearVideoCache(Activity activity) {
        LogHelper.d(LOG_TAG, "clearVideoCache activity=" + activity);
        try {
            // Failures while clearing the cache are logged and swallowed; the page gets no reply
            // in any case.
            VideoCacheManager.INSTANCE.clearCache(activity);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "clearVideoCache Exception = " + e.getMessage());
        }
    }

    /**
     * 日志上传接口
     */
    public void uploadLog(Activity activity, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "uploadLog activity=" + activity + " jsonParams=" + jsonObjectStr);

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
            String feedbackId = object.optString(FEEDBACK_ID);
            String uploadId = object.optString(UPLOAD_ID);
            String token = object.optString(TOKEN);
            // All three values are required. If any is empty, the upload is skipped with only a
            // log entry.
            if (StringUtils.isEmpty(feedbackId) || StringUtils.isEmpty(uploadId) || StringUtils.isEmpty(token)) {
                LogHelper.e(LOG_TAG, "uploadLog Exception 参数为空");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // The feedback id is renamed to uploadRelateId for NetDetectManager; uploadId and
            // token keep their keys.
            jsonObject.put(UPLOAD_RELATE_ID, feedbackId);
            jsonObject.put(UPLOAD_ID, uploadId);
            jsonObject.put(TOKEN, token);

            NetDetectManager.INSTANCE.uploadLog(activity, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "uploadLog Exception = " + e);
        }
    }

    /**
     * 打开游戏系统设置
     */
    public void openAppSystemSetting(Activity activity) {
        LogHelper.d(LOG_TAG, "openAppSystemSetting activity=" + activity);
        try {
            // Exceptions from opening the notification settings are logged and swallowed.
            PushDetectManager.getInstance().openNoticePermission(activity);
        } catch (Exception e) {
            LogHelper.e(LOG_TAG, "openAppSystemSetting = " + e.getMessage());
        }
    }

    /**
     * 验证码验证成功
     */
    public void captchaVerifySuccess(Activity activity, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "captchaVerifySuccess activity=" + activity + " jsonParams=" + jsonObjectStr);

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectStr);

            // getString throws when a key is missing, and the catch then swallows it.
            // CaptchaManager is never told, so a malformed success payload produces no result at
            // all.
            String ticket = jsonObject.getString("ticket");
            String randstr = jsonObject.getString("randstr");
            LogHelper.i(LOG_TAG, "captchaVerifySuccess,ticket:" + ticket + "，randstr：" + randstr);

            // The code comes from the SUCCESS companion constant; ticket and randstr are attached
            // for the caller of CaptchaManager.
            CaptchaResult captchaResult = new CaptchaResult(CaptchaResult.Companion.getSUCCESS().getCode());
            captchaResult.setTicket(ticket);
            captchaResult.setRandStr(randstr);
            CaptchaManager.INSTANCE.onResult(activity, captchaResult);
        } catch (Exception e) {
            LogHelper.e(LOG_TAG, "captchaVerifySuccess Exception = " + e);
        }
    }

    /**
     * 验证码验证失败
     */
    public void captchaVerifyFailed(Activity activity, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "captchaVerifyFailed activity=" + activity + " jsonParams=" + jsonObjectStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectStr);

            // All three keys are required. Missing any of them skips the FAIL result entirely.
            String appid = jsonObject.getString("appid");
            String errorCode = jsonObject.getString("errorCode");
            String errorMessage = jsonObject.getString("errorMessage");
            CaptchaResult captchaResult = new CaptchaResult(CaptchaResult.Companion.getFAIL().getCode());
            captchaResult.setAppId(appid);
            captchaResult.setErrorCode(errorCode);
            captchaResult.setErrorMessage(errorMessage);
            CaptchaManager.INSTANCE.onResult(activity, captchaResult);
            LogHelper.i(LOG_TAG, "captchaVerifyFailed,appid:" + appid + "，errorCode：" + errorCode + "，errorMessage："+ errorMessage);
        } catch (Exception e) {
            LogHelper.e(LOG_TAG, "captchaVerifyFailed Exception = " + e);
        }
    }

    public void captchaVerifyCancel(Activity activity, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "captchaVerifyCancel activity=" + activity + " jsonParams=" + jsonObjectStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectStr);

            // Only appid is needed for a cancel; if it is missing, CaptchaManager is not notified.
            String appid = jsonObject.getString("appid");

            CaptchaResult captchaResult = new CaptchaResult(CaptchaResult.Companion.getCANCEL().getCode());
            captchaResult.setAppId(appid);
            CaptchaManager.INSTANCE.onResult(activity, captchaResult);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "captchaVerifyCancel Exception = " + e);
        }
    }

    /**
     * 判断当前系统是否打开允许接收通知权限
     */
    public void checkNoticePerm(Activity activity, String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "checkNoticePerm activity=" + activity + " jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        try {
            JSONObject object = new JSONObject(jsonObjectStr);

            String callbackMethodName = object.optString(CALLBACK);
            // The reply holds only the code returned by checkNoticePermission, as a string under
            // "result".
            PushDetectManager.getInstance().checkNoticePermission(activity, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> dataMap) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(RESULT, String.valueOf(code));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finishListener.onFinished(callbackMethodName, jsonObject.toString());
                }
            });

        } catch (Exception e) {
            LogHelper.e(LOG_TAG, "checkNoticePerm Exception = " + e);
        }
    }

    public void gmoCloseScreen(Activity activity) {
        LogHelper.d(LOG_TAG, "gmoCloseScreen activity=" + activity);
        try {
            // The web view is closed before PopupManager is told. If closeWebView throws,
            // onScreenClosed is skipped and only a log remains.
            closeWebView(activity);
            PopupManager.getInstance().onScreenClosed();
        } catch (Exception e) {
            LogHelper.e(LOG_TAG, "gmoCloseScreen Exception:" + e.getMessage());
        }
    }

    /**
     * 打开链接
     * @param useBrowser 是否使用浏览器打开
     */
    public void openLink(Activity activity, String jsonObjectStr, boolean useBrowser) {
        LogHelper.d(LOG_TAG, "openLink activity=" + activity + " jsonParams=" + jsonObjectStr + " useBrowser=" +
                (useBrowser ? 1 : 0));

        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "openBrowser Exception = " + e);
            return;
        }
        String url = object.optString(URL);
        // Common game parameters are appended before the login dir, so with both flags set the
        // login dir is added to the already extended URL.
        boolean isAddGameParam = object.optInt(APPEND_PARAMS, 0) == 1;
        if(isAddGameParam){
            url = SessionUrlBuilder.appendCommonParams(url);
        }

        boolean isAddLoginDir = object.optInt(LOGIN_DIR, 0) == 1;

        if(isAddLoginDir){
            url = SessionUrlBuilder.appendLoginDir(url);
        }

        // true opens the system browser through WebViewUtil; false opens the in-app web view with
        // the page's orientation setting. A missing url reaches either one as an empty string.
        if(useBrowser){
            WebViewUtil.openBrowser(activity,url);
        }else {
            openWebview(activity, object, url);
        }

    }

    /**
     * jsonObject来获取与WebView打开相关的配置
     * @param activity 当前的Activity
     * @param params 当前Json对象 ,用来获取打开 WebView的相关的参数
     * @param url 需要打开的URL
     */
    private void openWebview(Activity activity, JSONObject params, String url) {
        LogHelper.d(LOG_TAG, "openWebview activity=" + activity + " jsonObject=" + params + " url=" + url);

        // Orientation 0, the default, opens with no bundle. Any other integer is passed unchanged
        // as WEB_VIEW_ORIENTATION; for example, 2 gives a bundle holding 2.
        int orientation = params.optInt(PAGE_ORIENTATION, 0);
        if ( orientation != 0 ) {
            Bundle bundle = new Bundle();
            bundle.putInt("WEB_VIEW_ORIENTATION", orientation);
            BrowserLauncher.openUrl(activity, url, bundle);
        } else {
            BrowserLauncher.openUrl(activity, url);
        }
    }



    /**
     * 打开充值页
     */
    public void openRecharge(final Activity activity, String jsonObjectStr, PurchaseInfo purchaseInfo) {
        LogHelper.d(LOG_TAG, "openRecharge activity=" + activity + " jsonParams=" + jsonObjectStr + " purchaseInfo=" + purchaseInfo);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "openRecharge Exception = " + e);
            return;
        }
        String method = jsonObject.optString(WAY);
        boolean useStorePay = GOOGLE_PAY.equals(method);
        if( useStorePay ) {
            openStoreRecharge(activity, purchaseInfo);
        } else {
            openThirdRecharge(activity, purchaseInfo);
        }
    }

    private void openStoreRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d(LOG_TAG, "openStoreRecharge activity=" + activity + " purchaseInfo=" + purchaseInfo);

        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
        // The channel source is set before openPurchase so that the purchase flow receives it.
        purchaseInfo.setChannelSource("thirdPage");
        // When purchaseBusiness is null the purchase is skipped, but the WEBVIEW callback is still
        // removed and the activity finished.
        if( purchaseBusiness != null ) {
            purchaseBusiness.openPurchase(activity, purchaseInfo);
        }
        // The WEBVIEW callback is removed once the page hands off to the store purchase.
        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);

        if ( activity != null ) {
            activity.finish();
        }
    }

    /**
     * 隐藏Webview配置页面的按钮
     */
    public void hideNavContainerBack(String jsonObjectStr, FinishListener finishListener) {
        LogHelper.d(LOG_TAG, "hideNavContainerBack jsonParams=" + jsonObjectStr + " callback=" + finishListener);

        LogHelper.e(LOG_TAG, "hideNavContainerBack jsonParams:" + jsonObjectStr);
        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "hideNavContainerBack Exception = " + e);
            return;
        }
        String callbackMethodName = object.optString(CALLBACK);

        // The reply is always success with an empty message and no data; no view is changed here.
        JSParams<JsUserInfo> params = new JSParams<>();
        params.setMsg("");
        params.setResult(RESULT_SUCCESS);
        String callbackParams = GsonHolder.getGson().toJson(params);

        String printMessage = "hideNavContainerBack callback js params = " + callbackParams;
        LogHelper.d(LOG_TAG, printMessage);
        finishListener.onFinished(callbackMethodName, callbackParams);
    }

    /**
     * 隐私页面同意/拒绝后，保存并上报用户的consentMode
     */
    public void viewProtocolFinish(Context context, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "viewProtocolFinish context=" + context + " jsonParams=" + jsonObjectStr);
        JSONObject object = null;
        try {
            object = new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "viewProtocolFinish Exception = " + e);
            return;
        }
        // A missing consentMode becomes an empty string, which is then stored, reported and passed
        // to Firebase alike.
        String dmaType = object.optString("consentMode");
        // Storing the status here lets later buildPlatBindInfo calls include it when the privacy
        // rule applies.
        UserInformation.getInstance().setDMAStatus(dmaType);

        Map<String, Object> dataMap = new HashMap<>(2);
        dataMap.put("dmaType", dmaType);
        new GlobalEnvReportTask().appendDmaType(context, dataMap);
        FirebaseWrapper.getInstance().setFirebaseConsentMode(context, dmaType);
    }

    /**
     * 游戏公告处关闭弹窗处理的逻辑
     * @param context 当前界面的上下文
     * @param sdkWebView webView对象
     * @param jsonObjectStr 上报的JSON 数据
     */

    @Deprecated
    public void onPopupWindowFinished(Context context, SDKWebView sdkWebView, String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "onPopupWindowFinished context=" + context + " webView="+ sdkWebView +" jsonParams=" + jsonObjectStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectStr);
            // Only 1 means refused; for example, {"isRefusedClosed":0} or a missing key lets the
            // window close.
            boolean isRefuseClose = jsonObject.optInt(IS_REFUSED_CLOSED) == 1; // 公告弹窗，是否拒绝关闭
            PopupManager.getInstance().onWindowFinished(context, sdkWebView, isRefuseClose);
        } catch (JSONException e) {
            LogHelper.e(LOG_TAG, "onPopupWindowFinished Exception = " + e);

        }
    }

    @Deprecated
    public void notifyVisit(String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "notifyVisit jsonParams=" + jsonObjectStr);
        // The raw JSON is passed through unparsed, so PopupManager handles any parsing.
        PopupManager.getInstance().notifyVisit(jsonObjectStr);
    }

    /**
     * 上报压缩视频配置
     */
    public void compressVideoConfig(String jsonObjectStr) {
        LogHelper.d(LOG_TAG, "compressVideoConfig jsonParams=" + jsonObjectStr);
        try {
            JSONObject object = new JSONObject(jsonObjectStr);

            // Defaults apply per key. For example, {"maxSize":200} gives config(1, 3, 0) with
            // duration 2, size 200 and an empty colour.
            int presetLevel = object.optInt(PRESET_LEVEL, 1);
            int bitRateLevel = object.optInt(BIT_RATE_LEVEL, 3);
            int bitRateInMbps = object.optInt(BIT_RATE_IN_MBPS, 0);
            int durationInMinute = object.optInt(MAX_DURATION, 2);
            int maxSize = object.optInt(MAX_SIZE, 400);
            String compressLoadingColor = object.optString(COMPRESS_LOADING_COLOR, "");

            // The config replaces the one held by VideoCompressManager. If parsing fails, the
            // previous config stays.
            VideoCompressConfig config = new VideoCompressConfig(presetLevel,bitRateLevel,bitRateInMbps);
            config.setMaxDuration(durationInMinute);
            config.setMaxSize(maxSize);
            config.setLoadingColor(compressLoadingColor);

            VideoCompressManager.INSTANCE.setConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "compressVideoConfig Exception = " + e);
        }
    }

    /**
     * 检查后台订单是否收到
     */
    public void checkPurchaseStatus(Activity activity, String jsonObjectStr, final PurchaseInfo purchaseInfo, final Runnable onFinish) {
        LogHelper.d(LOG_TAG, "checkPurchaseStatus activity=" + activity + " jsonParams=" + jsonObjectStr + " purchaseInfo=" + purchaseInfo + " onFinish=" + onFinish);

        // jsonObjectStr is only logged; the order query is built entirely from the current user
        // and SDK config.
        requestCheckOrderStatus(activity, new ResponseCallback<JSONObject>(){

            @Override
            public void onSuccess(int code, JSONObject result) {
                RiverDataMonitor.getInstance().trackPurchaseSuccess(purchaseInfo);
                // removeCallback both returns and unregisters the PURCHASE callback, so the game
                // is notified of this purchase only once.
                PurchaseCallback iCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
                PurchaseResultNotifier.notifyResult(purchaseInfo, "SUCCESS", null, iCallback);

                // onFinish runs after both success and failure reporting, so the caller can close
                // its page whatever the outcome.
                onFinish.run();
            }

            @Override
            public void onError(int code, String msg) {
                // Transport errors are routed to onFailure so that they are tracked as purchase
                // failures in the same way.
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure record tags the payment as "third_payment" along with the status
                // code and message.
                Map<String, Object> otherData = new HashMap<String, Object>();
                otherData.put("type", "third_payment");
                otherData.put("statusCode", code);
                otherData.put("msg", msg);
                RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, otherData);
                onFinish.run();
            }
        });

    }

    /**
     * 请求最新订单状态
     */
    private void requestCheckOrderStatus(Activity activity, final ResponseCallback<JSONObject> callback) {
        LogHelper.d(LOG_TAG, "requestCheckOrderStatus activity=" + activity + " callback=" + callback);

        String url = getCheckOrderStatusURL();
        Map<String, String> map = getCheckOrderStatusParams();
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(LOG_TAG, "checkOrderStatus callbackError! msg = " + msg);
                // 10001 is the fixed code used for every transport error, whatever the message.
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                LogHelper.i(LOG_TAG, "checkOrderStatus result = " + StringUtils.valueOf(jsonObject));
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    // Only result 1 counts as success, passing the "data" object. Otherwise the
                    // server's code and msg go to onFailure; for example, {"result":0,"code":5}
                    // becomes onFailure(5, msg).
                    if (result == 1) {
                        LogHelper.i(LOG_TAG, "checkOrderStatus callbackSuccess!");
                        callback.onSuccess(1, jsonObject.optJSONObject("data"));
                    } else {
                        LogHelper.i(LOG_TAG, "checkOrderStatus fail! msg = " + msg);
                        callback.onFailure(code, msg);
                    }
                }

            }
        };

        // The request runs asynchronously, and the callback fires when the response arrives.
        HttpClient.getInstance().request(activity, url, map, jsonCallback);
    }

    /**
     * 获取查询订单状态的地址
     */
    private String getCheckOrderStatusURL() {
        LogHelper.d(LOG_TAG, "getCheckOrderStatusURL");

        return ApiUrlProvider.getInstance().getUrl(5, "get_latest_order_info");
    }

    /**
     * 查询订单的请求参数
     */
    private Map<String, String> getCheckOrderStatusParams() {
        LogHelper.d(LOG_TAG, "getCheckOrderStatusParams");

        // The timestamp is in whole seconds; for example, 1500 milliseconds becomes "1".
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        Bundle map = new Bundle();
        map.putString("login_account", UserInformation.getInstance().getLoginAccount());
        map.putString("game_id", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        map.putString("timeStamp", timeStamp);
        map.putString("packageName", SDKInformation.getInstance().getPackageName());
        map.putString("device", SDKInformation.getInstance().getDevice());

        // RequestEntity wraps the five request fields; the sign is added afterwards so it is not
        // part of the signed text.
        RequestEntity requestEntity = RequestEntity.obtain(map);
        // The signed text lists the same five fields as key=value pairs in a fixed order, joined
        // by "&". The SECRETKEY config value follows the last "&". For example:
        // login_account=a&game_id=g&timeStamp=100&packageName=p&device=d&<key>. Changing the order
        // or any value changes the sign.
        StringBuilder sb = new StringBuilder();
        sb.append("login_account=");
        sb.append(UserInformation.getInstance().getLoginAccount());
        sb.append("&");
        sb.append("game_id=");
        sb.append(SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        sb.append("&");
        sb.append("timeStamp=");
        sb.append(timeStamp);
        sb.append("&");
        sb.append("packageName=");
        sb.append(SDKInformation.getInstance().getPackageName());
        sb.append("&");
        sb.append("device=");
        sb.append(SDKInformation.getInstance().getDevice());
        sb.append("&");
        sb.append(secretKey);
        String sign = SignUtil.sign(sb.toString());
        requestEntity.put("sign", sign);

        LogHelper.i(LOG_TAG, "checkOrderStatus requestEntity = " + requestEntity.toString());
        LogHelper.i(LOG_TAG, "checkOrderStatus SIGN = " + sign);
        return requestEntity;
    }

    private void appendDMAStatus(JsUserInfo jsUserInfo, String dmaType, String dmaStatus) {
        LogHelper.d(LOG_TAG, "appendDMAStatus userInfo=" + jsUserInfo + " type=" + dmaType + " status=" + dmaStatus);

        // A null user info is ignored, so no consent fields are set.
        if (jsUserInfo != null) {
            jsUserInfo.setConsentType(dmaType);
            jsUserInfo.setConsentMode(dmaStatus);
        }
    }

    /**
     * 构建绑定信息的需要的参数
     */
    private String buildPlatBindInfo(Context context, int code, String msg, String isNeedPopup) {
        LogHelper.d(LOG_TAG, "buildPlatBindInfo context=" + context + " result=" + code + " msg=" + msg + 
                " sdkPopStatus=" + isNeedPopup);
        //1.sdk 默认存储的绑定信息
        List<PlatBindInfo> platBindInfoList = new ArrayList<PlatBindInfo>();
        //google
        PlatBindInfo platBindInfo = new PlatBindInfo("gp",
                BindInfoStore.getInstance().isGpBind(),
                BindInfoStore.getInstance().getGpName());
        platBindInfoList.add(platBindInfo);
        //facebook
        platBindInfo = new PlatBindInfo("fb",
                BindInfoStore.getInstance().isFbBind(),
                BindInfoStore.getInstance().getFbName());
        platBindInfoList.add(platBindInfo);
        //twitter
        platBindInfo = new PlatBindInfo("tw",
                BindInfoStore.getInstance().isTwBind(),
                BindInfoStore.getInstance().getTwName());
        platBindInfoList.add(platBindInfo);
        //gamecenter
        platBindInfo = new PlatBindInfo("gc",
                "",
                "");
        platBindInfoList.add(platBindInfo);
        //line
        platBindInfo = new PlatBindInfo("ln",
                BindInfoStore.getInstance().isLineBind(),
                BindInfoStore.getInstance().getLineName());
        platBindInfoList.add(platBindInfo);
        //naver
        platBindInfo = new PlatBindInfo( "nv",
                BindInfoStore.getInstance().isNaverBind(),
                BindInfoStore.getInstance().getNaverName());
        platBindInfoList.add(platBindInfo);
        //huawei
        platBindInfo = new PlatBindInfo( "hw",
                BindInfoStore.getInstance().isHuaweiBind(),
                BindInfoStore.getInstance().getHuaweiName());
        platBindInfoList.add(platBindInfo);
        //vk
        platBindInfo = new PlatBindInfo( "vk",
                BindInfoStore.getInstance().isVkBind(),
                BindInfoStore.getInstance().getVkName());
        platBindInfoList.add(platBindInfo);
        //email
        platBindInfo = new PlatBindInfo( "em",
                BindInfoStore.getInstance().isEmailBind(),
                "");
        platBindInfoList.add(platBindInfo);

        //phone
        platBindInfo = new PlatBindInfo( "ph",
            BindInfoStore.getInstance().isPhoneBind(),
                "");
        platBindInfoList.add(platBindInfo);
        // The first and third constructor arguments are always empty; the rest come from the
        // current UserInformation.
        JsUserInfo jsUserInfo = new JsUserInfo("",
                UserInformation.getInstance().getServerId(),
                "",
                UserInformation.getInstance().getRoleName(),
                UserInformation.getInstance().getUserId(),
                UserInformation.getInstance().getLoginAccount()

        );

        // 查询隐私规则类型，为6时附加Dma信息
        int showPrivacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(context);
        if (GamePrivacyProcesser.RULE_DMA == showPrivacyRule) {
            String dmaType = UserInformation.getInstance().getDMAType();
            String dmaStatus = UserInformation.getInstance().getDMAStatus();
            appendDMAStatus(jsUserInfo, dmaType, dmaStatus);
        }

        BindInfo bindInfo = new BindInfo();
        bindInfo.setBind_info(platBindInfoList);
        bindInfo.setUserInfo(jsUserInfo);
        // The list of supported bind types comes from LoginViewFactory for this context.
        bindInfo.setBind_support(LoginViewFactory.getThirdLoginTypeCodes(context));
        bindInfo.setLoginPath(SessionUrlBuilder.getLoginPath());

        //页面顶部的提示处理
        if(code == -901201 || code == -901301){
            bindInfo.setError_code(String.valueOf(code));
        }
        //检测登录时后台要求显示的弹窗信息
        if("1".equals(isNeedPopup)) {
            bindInfo.setSdk_need_popup("1");
        }

        JSParams<BindInfo> params = new JSParams<>();
        params.setData(bindInfo);
        params.setMsg(msg);
        // For example, code 1 gives result "1", while code -901201 gives result "0" with
        // error_code "-901201".
        params.setResult(code == 1 ? RESULT_SUCCESS : "0");
        return GsonHolder.getGson().toJson(params);
    }

}
