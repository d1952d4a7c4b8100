/*
 * Chain handler that decides whether to show a privacy consent popup, using a rule number read
 * from GlobalLoginDao and whether the user has already agreed. Rule 0, or an earlier agreement,
 * passes the request straight on. Otherwise a tracking event is recorded, and the rule picks a
 * general, web, Korean or DMA dialog; some of these show only at a given trigger position. Showing
 * a dialog returns 2 and pauses the chain. The dialog callbacks then store the agreement state and
 * resume the chain with dispatchNext: 0 on acceptance, 1 on refusal.
 */
package com.lanrato.riversdk.privacy;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.popup.PrivacyPopupHandler;
import com.lanrato.riversdk.popup.PrivacyPopupRequest;
import com.lanrato.riversdk.global.login.view.GlobalWebDMADialog;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.KoreaWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.envreport.GlobalEnvReportTask;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.manager.AdapterProvider;
import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.consent.AdmobConsentHelper;
import com.lanrato.riversdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私弹窗处理者
 */
public class GamePrivacyProcesser extends PrivacyPopupHandler{
    private static final String TAG = "GamePrivacyProcesser";
    /**
     * Rule values are compared with GlobalLoginDao.getShowPrivacyRule. The value 2 has no
     * constant, so like any unknown value it takes the default branch and shows the general
     * dialog.
     */
    public static final int RULE_NONE = 0;
    public static final int RULE_PRIVACY_DIALOG = 1;
    public static final int RULE_WEB_PRIVACY = 3;
    public static final int RULE_KOREA_PRIVACY = 4;
    public static final int RULE_KOREA_PRIVACY_LATE = 5;
    public static final int RULE_DMA = 6;
    /**
     * Type stored in UserInformation by applyDmaConsent. DMA_TYPE_CONSENT is used on the SDK's own
     * DMA dialog path, DMA_TYPE_ADS on the AdMob consent path.
     */
    public static final String DMA_TYPE_CONSENT = "1";
    public static final String DMA_TYPE_ADS = "2";

    public GamePrivacyProcesser(Activity activity, PrivacyPopupHandler nextHandler) {
        super(activity,nextHandler);
    }

    @Override
    protected int handleRequest(final PrivacyPopupRequest request) {
        // The rule is read from the DAO on every request rather than kept in this handler.
        int privacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
        if(privacyRule == RULE_NONE){
            return super.handleRequest(request);
        }

        if(!GlobalLoginDao.getInstance().isAgreed(activity)){
            //弹框打点进行埋点
            Map<String, Object> data = new HashMap<>();
            // The event is recorded before any trigger-position check. It therefore fires even
            // when a Korean or DMA rule then passes the request on without showing a dialog.
            data.put("privacyDialogType", privacyRule);
            RiverDataMonitor.getInstance().trackLoginStatus("show_privacy_dialog", data);
            //分情况处理
            return handlePrivacyRule(request,privacyRule);
        }else {
            //已经同意过隐私弹框，不弹
            return super.handleRequest(request);
        }
    }

    private int handlePrivacyRule(final PrivacyPopupRequest request,int privacyRule){
        // Every branch that shows a dialog returns 2, so the chain waits for a callback. Only a
        // trigger-position mismatch passes the request on at once. Example: rule 5 at trigger
        // position 1 logs and passes on, while the same rule at position 2 shows the Korean
        // dialog.
        switch (privacyRule) {
            case RULE_PRIVACY_DIALOG:
                showPrivacyDialog(activity);
                return 2;
            case RULE_WEB_PRIVACY://弹出隐私协议弹框（详细）
                showWebPrivacyDialog(activity,privacyRule);
                return 2;
            case RULE_KOREA_PRIVACY://韩国隐私弹框
                if(request.getInfo().getTriggerPosition() == 1){
                    showKoreaPrivacyDialog(activity,privacyRule);
                }else {
                    LogHelper.d(TAG,"not a great time to show privacy ignore!!!!"+
                            "privacyRule:"+privacyRule+" triggerPosition:"+request.getInfo().getTriggerPosition());
                    return super.handleRequest(request);
                }
                return 2;
            case RULE_KOREA_PRIVACY_LATE://韩国隐私弹框
                if(request.getInfo().getTriggerPosition() == 2){
                    showKoreaPrivacyDialog(activity,privacyRule);
                }else {
                    LogHelper.d(TAG,"not a great time to show privacy ignore!!!!"+
                            "privacyRule:"+privacyRule+" triggerPosition:"+request.getInfo().getTriggerPosition());
                    return super.handleRequest(request);
                }
                return 2;
            case RULE_DMA:
                if(request.getInfo().getTriggerPosition() == 1){
                    showDmaDialog(activity,privacyRule);
                }else {
                    LogHelper.d(TAG,"not a great time to show privacy ignore!!!!"+
                            "privacyRule:"+privacyRule+" triggerPosition:"+request.getInfo().getTriggerPosition());
                    return super.handleRequest(request);
                }
                return 2;
            default:
                showPrivacyDialog(activity);
                return 2;
        }
    }

    /**
     * Cancel opens the refuse dialog with no custom text and this rule for comparison. Confirm
     * stores agreement and resumes the chain with 0.
     */
    protected void showWebPrivacyDialog(final Activity activity, final int privacyRule) {
        LogHelper.d(TAG, "showWebPrivacyDialog");
        new GlobalWebPrivacyDialog(activity, new ClickListener() {
            @Override
            public void onCancel() {
                showRefuseDialog(activity, privacyRule,null);
            }

            @Override
            public void onConfirm() {
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(),true);
                dispatchNext(request,0);
            }
        }).show();
    }

    protected void showPrivacyDialog(final Activity activity) {
        LogHelper.d(TAG, "showPrivacyDialog");
        // The provider decides whether cancelling is final. If isDialogRequired is true, the
        // refuse dialog opens with RULE_WEB_PRIVACY as the rule to compare against. Otherwise the
        // chain resumes with 1 and the stored agreement is left unchanged.
        final PrivayDialogProvider dialogProvider = AdapterProvider.getPrivacyDialogProvider();
        dialogProvider.createDialog(activity, new ClickListener() {
            @Override
            public void onConfirm() {
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(),true);
                dispatchNext(request,0);
            }

            @Override
            public void onCancel() {
                if(dialogProvider.isDialogRequired()){
                    showRefuseDialog(activity,RULE_WEB_PRIVACY,null);
                }else{
                    dispatchNext(request,1);
                }
            }
        }).show();
    }

    /**
     * 弹出打开第三方追踪的弹框
     */
    protected void showDmaDialog(final Activity activity,int privacyRule) {
        LogHelper.d(TAG, "showDMAWebPrivacyDialog");
        AdmobConsentHelper admobConsentHelper = new AdmobConsentHelper();
        // The AdMob consent flow is used when the helper reports it is required. Otherwise the
        // SDK's own DMA dialog is shown.
        if(admobConsentHelper.isRequired()){
            showDmaWebDialog(activity,admobConsentHelper,privacyRule);
        }else {
            showGlobalDmaDialog(activity,admobConsentHelper,privacyRule);
        }
    }

    /**
     * 韩国弹框
     */
    protected void showKoreaPrivacyDialog(final Activity activity,final int privacyRule) {
        LogHelper.d(TAG, "showKoreaWebPrivacyDialog");
        new KoreaWebPrivacyDialog(activity, new ClickListener() {
            @Override
            public void onCancel() {
                // The brand email resource is formatted into the Korean refusal tips, which the
                // refuse dialog then shows.
                String krEmailAddress = ResourceUtils.getString(activity, "g1_sdk_brand_email");
                String refuseTips = ResourceUtils.getString(activity, "g1_korea_privacy_refuse_tips",krEmailAddress);
                showRefuseDialog(activity, privacyRule, refuseTips);
            }

            @Override
            public void onConfirm() {
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(),true);
                dispatchNext(request,0);
            }
        }).show();
    }

    /**
     * Runs AdMob consent. A non-empty status is applied with DMA_TYPE_ADS before the chain
     * resumes. An empty status, or the no-argument confirm, resumes with 0 without applying
     * consent or storing agreement. onCancel takes no action.
     */
    private void showDmaWebDialog(final Activity activity,AdmobConsentHelper helper,final int privacyRule){
        helper.requestConsent(activity, new ClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String dmaStatus) {
                if(StringUtils.isNotEmpty(dmaStatus)){
                    applyDmaConsent(activity,DMA_TYPE_ADS,dmaStatus);
                }
                dispatchNext(request,0);
            }

            @Override
            public void onConfirm() {
                dispatchNext(request,0);
            }
        });
    }

    /**
     * Reports the status to the server through the env report task, then hands it to Firebase
     * consent mode and UserInformation, and stores agreement as true. The report carries dmaStatus
     * under the key "dmaType", while the dmaType argument goes only to UserInformation.
     */
    private void applyDmaConsent(Activity activity,String dmaType,String dmaStatus){
        BaseTask task = new GlobalEnvReportTask();
        Map<String,Object> data = new HashMap<>(2);
        data.put("dmaType", dmaStatus);
        task.reportEnvToServer(activity,data);
        FirebaseWrapper.getInstance().setFirebaseConsentMode(activity.getApplicationContext(),dmaStatus);
        UserInformation.getInstance().setDMAType(dmaType);
        UserInformation.getInstance().setDMAStatus(dmaStatus);
        GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(),true);
    }

    /**
     * Confirming stores agreement as false and resumes the chain with 1. Cancelling re-reads the
     * rule and reopens the general privacy dialog only if the rule now differs from privacyRule;
     * otherwise nothing happens. Example: when reached from the general dialog with
     * RULE_WEB_PRIVACY while the stored rule is 1, the values differ, so the general dialog opens
     * again.
     */
    private void showRefuseDialog(final Activity activity, final int privacyRule, String refuseContent ){
        LogHelper.d(TAG, "showRefusePrivacyDialog");
        new RefusePrivacyDialog(activity, refuseContent, new ClickListener() {
            @Override
            public void onCancel() {
                int newPrivacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
                if(newPrivacyRule != privacyRule){
                    showPrivacyDialog(activity);
                }
            }

            @Override
            public void onConfirm() {
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(),false);
                dispatchNext(request,1);
            }
        }).show();
    }

    /**
     * Cancel shows the refuse dialog with the generic refusal tips. Only the confirm that carries
     * a status applies consent with DMA_TYPE_CONSENT and resumes the chain with 0; the no-argument
     * confirm takes no action.
     */
    private void showGlobalDmaDialog(final Activity activity, AdmobConsentHelper helper,final int privacyRule){
        new GlobalWebDMADialog(activity, new ClickListener() {
            @Override
            public void onCancel() {
                String refuseTips = ResourceUtils.getString(activity,"g1_sdk_refuse_privacy_tips");
                showRefuseDialog(activity, privacyRule, refuseTips);
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onConfirm(String dmaStatus) {
                applyDmaConsent(activity,DMA_TYPE_CONSENT,dmaStatus);
                dispatchNext(request,0);
            }
        }).show();
    }
}
