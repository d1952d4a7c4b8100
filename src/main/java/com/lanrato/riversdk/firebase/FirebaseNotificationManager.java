/*
 * Handles push notifications for the SDK as a lazily created singleton built on
 * FirebaseManagerBase. prepareFirebase fetches the instance ID token, Base64-encodes it and
 * uploads it only when it differs from the copy in the inherited sdkStorage. A successful upload
 * stores the token, so later runs with the same token skip the upload. handleBundle turns
 * notification extras into a web view or browser launch. Click send IDs are queued in
 * pendingSendIds, which onInit drains, either right away when a user is logged in or when onInit
 * is next called.
 */
package com.lanrato.riversdk.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.commondialog.DialogDispatcher;
import com.lanrato.riversdk.instanceid.FirebaseInstanceCallback;
import com.lanrato.riversdk.manager.FirebaseTokenApi;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.push.FirebaseManagerBase;
import com.lanrato.riversdk.codec.Base64Encoder;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseNotificationManager extends FirebaseManagerBase {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FirebaseNotificationManager instance;

    /**
     * Send IDs waiting to be reported; handleMessage adds to it and onInit empties it.
     */
    private List<String> pendingSendIds = new ArrayList<>();

    private FirebaseNotificationManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static FirebaseNotificationManager getInstance() {
        if (instance == null) {
            synchronized(FirebaseNotificationManager.class) {
                if (instance == null) {
                    instance = new FirebaseNotificationManager();

                }
            }
        }

        return instance;
    }

    @Override
    public void prepareFirebase(final Activity activity) {
        final Context context = activity.getApplicationContext();
        FirebaseWrapper.getInstance().getInstanceId(context, new FirebaseInstanceCallback<String>() {
            @Override
            public void onSuccess(String instanceIdToken) {
                LogHelper.d("FirebaseManager", "getInstanceId onSuccess Instance ID token=" + instanceIdToken);
                // The stored token is in encoded form, so the comparison below must also use the
                // encoded string.
                String token = Base64Encoder.encodeToString(instanceIdToken.getBytes());
                // upload only when the encoded token differs from the stored one
                if(!sdkStorage.getFirebaseToken(context).equals(token)) {
                    uploadToken(context, token);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogHelper.d("FirebaseManager", msg);
            }
        });
    }

    @Override
    public void showPrompt(final Activity activity) {
        DialogDispatcher.ActivityHelper.showNoticePermissionDialog(activity);
    }

    /**
     * The token is saved only in onSuccess; on failure or error nothing is stored, so the next
     * prepareFirebase still sees a mismatch and uploads again.
     */
    private void uploadToken(final Context context, final String token) {
        FirebaseTokenApi.uploadFirebaseToken(context, token, new ResponseCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String s) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onSuccess statusCode=" + statusCode + " s=" + s);
                if(FirebaseNotificationManager.this.sdkStorage != null) {
                    FirebaseNotificationManager.this.sdkStorage.saveFirebaseToken(context, token);
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onFailure statusCode = " + statusCode + "errorMsg = " + errorMsg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onError errorMsg = " + msg);
            }
        });
    }

    @Override
    protected void handleBundle(Activity activity, Bundle extras) {
        String functionType = extras.getString("FUNCTION_TYPE");
        String functionOpen = extras.getString("FUNCTION_OPEN");
        String forwardLink = extras.getString("FORWARD_LINK");
        String jumpUrl = extras.getString("JUMP_URL");
        Bundle bundle = new Bundle();
        // FORWARD_LINK is the default url; it is replaced only in the jump-url branch below.
        bundle.putString("url",forwardLink);

        // without a function type, a given jump url is opened in the web page
        if(StringUtils.isEmpty(functionType) && StringUtils.isNotEmpty(jumpUrl)){
            bundle.putString("url",jumpUrl);
            openWebPage(activity, bundle);
        } else if("browser".equals(functionOpen)) {
            BrowserLauncher.openInBrowser(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, bundle);
        } else if("webview".equals(functionOpen)) {
            openWebPage(activity, bundle);
        }
    }

    public void openWebPage(Activity activity, Bundle bundle) {
        BrowserLauncher.openInWebView(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, bundle);
    }

    /**
     * All three callbacks are empty, so the outcome of a report is never seen and a failed ID is
     * not queued again.
     */
    private void reportSendId(final Context context, final String sendId) {
        FirebaseTokenApi.reportSendId(context, sendId, new ResponseCallback<String>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(int statusCode, String s) {

            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void handleMessage(Context context, String sendId) {
        LogHelper.d("GlobalFirebaseManager", "onNotificationClick context=" + context + " sendId=" + sendId);
        pendingSendIds.add(sendId);
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("sendId", sendId);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "push_click", eventMap);

        // When no user is logged in, the ID stays queued until onInit is called.
        if(UserInformation.getInstance().getLoginStatus()) {
            onInit(context);
        }
    }

    @Override
    public void onInit(Context context) {
        // Removing through the iterator lets the list be emptied while it is walked; calling
        // pendingSendIds.remove inside the loop would break the iteration. Each ID leaves the
        // queue as soon as its report has started.
        Iterator<String> iterator = pendingSendIds.iterator();

        while(iterator.hasNext()) {
            String id = iterator.next();
            reportSendId(context, id);
            iterator.remove();
        }
    }
}
