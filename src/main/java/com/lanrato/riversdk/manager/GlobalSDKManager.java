/*
 * Singleton that turns the SDK init response into stored privacy and custom-dialog settings, then
 * uses those stored values to run consent and age checks. setSDKInitInfo, or the older
 * fetchSDKInitInfo, writes the rule, switch and protocol config through GlobalLoginDao and
 * installs a link handler on CustomDialogManager. showPrivacyPopup and showPrivacyIfNeeded read
 * those values back later, so they act on whatever was stored last. The legacy dialogs form a
 * loop: cancelling the privacy dialog opens the refuse dialog, whose cancel may reopen the privacy
 * dialog, and privacyDialogShowing keeps showPrivacyIfNeeded from stacking a second copy.
 */
package com.lanrato.riversdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.action.SdkActions;
import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.consent.AgeCallback;
import com.lanrato.riversdk.consent.PrivacyCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.customdialog.CustomDialogManager;
import com.lanrato.riversdk.link.LinkAction;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.privacy.model.ProtocolRuleConfig;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.view.AgeClassificationDialog;
import com.lanrato.riversdk.logging.BundleBuilder;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.popup.PrivacyPopupHandler;
import com.lanrato.riversdk.popup.PrivacyPopupRequest;
import com.lanrato.riversdk.privacy.AgeProcesser;
import com.lanrato.riversdk.privacy.GamePrivacyProcesser;
import com.lanrato.riversdk.privacy.PrivacyDialogLauncher;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.browser.SessionUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多语言版的SDK管理类
 **/
public class GlobalSDKManager {
    public static final String TAG = "GlobalSDKManager";

    /**
     * Set through double-checked locking in getInstance; volatile lets a thread that reads it
     * outside the lock see a fully constructed object.
     */
    private static volatile GlobalSDKManager instance;
    /**
     * Set just before a legacy privacy dialog opens and cleared in the dialogs' confirm or cancel
     * handlers; while it is true, showPrivacyIfNeeded returns without calling its callback.
     */
    private boolean privacyDialogShowing;
    private GlobalSDKManager() {
    }
    public static GlobalSDKManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GlobalSDKManager.class) {
                if (instance == null) {
                    instance = new GlobalSDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回包含 gameId 的 Bundle
     */
    @Deprecated
    public static Bundle getGameIdBundle() {
        // The product id from game config, stored under the key gameId; buildGameParams merges
        // this bundle into request params.
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        return bundle;
    }

    private List<ProtocolRuleConfig> parsePrivacyConfigList(Context context) {
        String privacyConfig = GlobalLoginDao.getInstance().getPrivacyConfig(context);
        LogHelper.d(TAG, "parsePrivacyConfigList privacyConfig: " + privacyConfig);

        try {
            // Any parse error, or any exception while filtering the rules, makes the method return
            // an empty list rather than a partial one.
            ProtocolRuleConfig[] protocolRuleConfigs = GsonHolder.getGson().fromJson(privacyConfig, ProtocolRuleConfig[].class);
            List<ProtocolRuleConfig> all = new ArrayList<>();

            if (protocolRuleConfigs != null) {
                for(ProtocolRuleConfig config : protocolRuleConfigs) {
                    // 去掉没有用户协议的弹窗
                    if(config.isAgreed() == 0 && !config.getProtocolUrl().trim().isEmpty()) {
                        all.add(new ProtocolRuleConfig(config.isEU(), config.isAgreed(), SessionUrlBuilder.appendCommonParams(config.getProtocolUrl())));
                    }
                }
            }
            return all;
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
    }

    @Deprecated
    public void fetchSDKInitInfo(final Context context) {
        // Stores only the privacy rule and the custom-dialog rule, not the popup switch or
        // protocol config that setSDKInitInfo also saves. Errors and failures are only logged, so
        // earlier stored values stay in place.
        FirebaseTokenApi.getSDKInitInfo(context, new ResponseCallback<JSONObject>() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + errorCode + ",errorMsg" + errorMsg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + statusCode + ",errorMsg" + errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                if (json != null) {
                    int privacyRule = json.optInt("RULE_STYLE");
                    int customDialogRule = json.optInt("CUSTOM_DIALOG");
                    LogHelper.d(TAG, "getSDKInitInfo privacyRule=" + privacyRule + ", customDialogRule=" + customDialogRule);
                    GlobalLoginDao.getInstance().setShowPrivacyRule(context, privacyRule);
                    CustomDialogManager.setDialogRule(context, customDialogRule);
                    CustomDialogManager.getInstance().setLinkAction(new LinkAction() {
                        @Override
                        public void openBrowser(Activity activity, String url, boolean needToken, boolean needParamSuffix) {
                            // Common params are appended first; when needToken is also set, login
                            // params are then added to the URL that already carries them.
                            if(needParamSuffix) {
                                url = SessionUrlBuilder.appendCommonParams(url);
                            }
                            WebViewUtil.openBrowser(activity, needToken ? SessionUrlBuilder.appendLoginParams(url) : url);
                        }

                        @Override
                        public void openWebview(Activity activity, String url, boolean needToken, boolean needParamSuffix, Bundle bundle) {
                            if(needParamSuffix) {
                                url = SessionUrlBuilder.appendCommonParams(url);
                            }
                            BrowserLauncher.openUrl(activity, needToken ? SessionUrlBuilder.appendLoginParams(url) : url, bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * optInt and optString give 0 and an empty string for absent keys. A response without
     * RULE_STYLE therefore stores rule 0, which makes showPrivacyIfNeeded accept at once, and a
     * missing PROTOCOL_POPUP_SWITCH keeps showPrivacyPopup on the age and privacy chain.
     */
    public void setSDKInitInfo(Context context, JSONObject json) {
        LogHelper.d(TAG, "setSDKInitInfo context=" + context + " data=" + json);

        // A null json changes nothing, so values from any earlier call are kept.
        if (json != null) {
            int privacyRule = json.optInt("RULE_STYLE");
            int customDialogRule = json.optInt("CUSTOM_DIALOG");
            int privacySwitch = json.optInt("PROTOCOL_POPUP_SWITCH");
            String privacyConfig = json.optString("PROTOCOL_POPUP");
            LogHelper.d(TAG, "setSDKInitInfo privacyRule=" + privacyRule + ", customDialogRule=" + customDialogRule);
            GlobalLoginDao.getInstance().setShowPrivacyRule(context, privacyRule);
            GlobalLoginDao.getInstance().setShowPrivacySwitch(context, privacySwitch);
            GlobalLoginDao.getInstance().setPrivacyConfig(context, privacyConfig);
            CustomDialogManager.setDialogRule(context, customDialogRule);

            // Replaces any earlier link handler; links in custom dialogs go through it to either
            // WebViewUtil.openBrowser or BrowserLauncher.openWebView.
            CustomDialogManager.getInstance().setLinkAction(new LinkAction() {
                @Override
                public void openBrowser(Activity activity, String url, boolean needToken, boolean needParamSuffix) {
                    if(needParamSuffix) {
                        url = SessionUrlBuilder.appendCommonParams(url);
                    }
                    WebViewUtil.openBrowser(activity, needToken ? SessionUrlBuilder.appendLoginParams(url) : url);
                }

                @Override
                public void openWebview(Activity activity, String url, boolean needToken, boolean needParamSuffix, Bundle bundle) {
                    if(needParamSuffix) {
                        url = SessionUrlBuilder.appendCommonParams(url);
                    }
                    BrowserLauncher.openUrl(activity, needToken ? SessionUrlBuilder.appendLoginParams(url) : url, bundle);
                }
            });
        }
    }


    @Deprecated
    private void showWebPrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG, "showWebPrivacyDialog");
        new GlobalWebPrivacyDialog(activity, new ClickListener() {
            @Override
            public void onCancel() {
                privacyDialogShowing = false;
                showRefusePrivacyDialog(activity, callback);
            }

            @Override
            public void onConfirm() {
                privacyDialogShowing = false;
                // 同意协议需要记录state状态
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }
        }).show();
    }

    @Deprecated
    private void showRefusePrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG, "showRefusePrivacyDialog");
        new RefusePrivacyDialog(activity, new ClickListener() {
            @Override
            public void onCancel() {
                if (GlobalLoginDao.getInstance().getShowPrivacyRule(activity) != GamePrivacyProcesser.RULE_WEB_PRIVACY) {
                    privacyDialogShowing = true;
                    showPrivacyDialog(activity, callback);
                }
            }

            @Override
            public void onConfirm() {
                // 不同意协议需要记录state状态
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), false);
                callback.onRefusePrivacy();
                ActivityUtils.finishAll();
            }
        }).show();
    }

    /**
     * The wrapper clears the popup switch and protocol config only after acceptance. A refusal
     * leaves them set, so the next call shows the configured popup again.
     */
    public void showPrivacyPopup(Activity activity, int triggerPosition, AcceptCallback callback) {
        AcceptCallback privacyCallback = new AcceptCallback() {
            @Override
            public void onAccepted() {
                // 在回调成功后，清理弹窗配置
                GlobalLoginDao.getInstance().setShowPrivacySwitch(activity, 0);
                GlobalLoginDao.getInstance().setPrivacyConfig(activity, "");

                callback.onAccepted();
            }

            @Override
            public void onRefused() {
                callback.onRefused();
            }
        };

        // 优先使用协议文案配置
        if(GlobalLoginDao.getInstance().getShowPrivacySwitch(activity) == 1) {
            // The list may be empty, for example when every configured rule is already agreed.
            PrivacyDialogLauncher.show(activity, parsePrivacyConfigList(activity), 1, privacyCallback);
        } else {
            // 使用年龄阶段以及原有的用户协议弹窗
            GamePrivacyProcesser mGamePrivacyProcessor = new GamePrivacyProcesser(activity, null);
            PrivacyPopupHandler mAgeProcess = new AgeProcesser(activity, mGamePrivacyProcessor);
            PrivacyPopupRequest.PopupTrigger trigger = new PrivacyPopupRequest.PopupTrigger(triggerPosition, callback);
            mAgeProcess.process(new PrivacyPopupRequest(trigger));
        }
    }

    @Deprecated
    public void showPrivacyIfNeeded(Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        int rule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
        if (rule == GamePrivacyProcesser.RULE_NONE) {
            callback.onAcceptPrivacy();
            return;
        }
        boolean isAgreed = GlobalLoginDao.getInstance().isAgreed(activity);
        if (!isAgreed) {
            // While a dialog is showing, a second call does nothing and its callback is never
            // invoked.
            if (!privacyDialogShowing) {
                Map<String, Object> data = new HashMap<>();
                data.put("privacyDialogType", rule);
                RiverDataMonitor.getInstance().trackLoginStatus("show_privacy_dialog", data);
                if (rule == GamePrivacyProcesser.RULE_PRIVACY_DIALOG) {
                    privacyDialogShowing = true;
                    showPrivacyDialog(activity, callback);
                } else if (rule == GamePrivacyProcesser.RULE_WEB_PRIVACY) {
                    privacyDialogShowing = true;
                    showWebPrivacyDialog(activity, callback);
                } else {
                    privacyDialogShowing = true;
                    showPrivacyDialog(activity, callback);
                }
            }
        } else {
            callback.onAcceptPrivacy();
        }

    }

    @Deprecated
    public void checkRequiredAge(Activity activity, final AgeCallback callback) {
        if (callback == null) {
            return;
        }
        String appLanguage = UserInformation.getInstance().getAppLanguage();
        int requiredAge = activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "g1_age_level"));
        if (!"ko-KR".equals(appLanguage) || requiredAge < 15) {
            callback.satifyRequiredAge();
            return;
        }

        if(GlobalLoginDao.getInstance().isShowAgeClassificationDialog(activity)) {
            new AgeClassificationDialog(activity, new AgeCallback() {
                @Override
                public void satifyRequiredAge() {
                    callback.satifyRequiredAge();
                    GlobalLoginDao.getInstance().setShowAgeClassificationDialog(activity,2);
                }

                @Override
                public void underRequiredAge() {
                    callback.underRequiredAge();
                }

            }).show();
        } else {
            callback.satifyRequiredAge();
        }

    }

    @Deprecated
    public Map<String, String> buildGameParams() {
        Bundle bundle = new Bundle();
        bundle.putAll(BundleBuilder.build(""));
        bundle.putAll(getGameIdBundle());
        return RequestEntity.obtain(bundle);
    }

    @Deprecated
    private void showPrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG, "showPrivacyDialog");
        final PrivayDialogProvider provider = AdapterProvider.getPrivacyDialogProvider();
        provider.createDialog(activity, new ClickListener() {
            @Override
            public void onConfirm() {
                privacyDialogShowing = false;
                // 同意协议需要记录state状态
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }

            @Override
            public void onCancel() {
                privacyDialogShowing = false;
                if (provider.isDialogRequired()) {
                    showRefusePrivacyDialog(activity, callback);
                }
            }
        }).show();
    }

    @Deprecated
    public Map<String, String> buildSdkParams() {
        Bundle bundle = new Bundle();
        bundle.putAll(SdkActions.buildCommonBundle());
        bundle.putAll(PopupManager.getInstance().buildParams());
        bundle.putAll(GameReviewManager.getInstance().getSDKReviewConfigParams());
        return RequestEntity.obtain(bundle);
    }

}
