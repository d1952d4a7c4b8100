/*
 * Base for push handling that stores notification payloads and hands them to subclasses once a
 * role is known. A notification opens the game with ACTION_OPEN_GAME_ACTIVITY: onCreateIntent
 * saves its String extras as JSON in storage, and a later reportServerCode with the role reads
 * that JSON back and passes it through handleServerCode to the subclass's handleBundle, then
 * clears it; onNewIntent sends the extras straight to handleServerCode. The constructor subscribes
 * to the event bus so a successful logout or account switch clears cached data, and a successful
 * login prepares Firebase, calls onInit and later runs the notification permission prompt.
 */
package com.lanrato.riversdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.bus.EventSubscriber;
import com.lanrato.riversdk.bus.SdkEventBus;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.eventbus.model.ThreadMode;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.event.SdkEvent;
import com.lanrato.riversdk.notice.NoticePermissionUtil;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.storage.StorageHelper;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.util.TaskExecutor;
import com.lanrato.riversdk.utils.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseManagerBase {

    protected static final String TAG = "FirebaseManager";

    /**
     * Intent action that marks a launch from a notification; onCreateIntent and onNewIntent ignore
     * intents with any other action.
     */
    public static final String ACTION_OPEN_GAME_ACTIVITY = "ACTION_OPEN_GAME_ACTIVITY";
    /**
     * Extra key whose value is passed to handleMessage as the send id.
     */
    public static final String SEND_ID_KEY = "SEND_ID";
    public static final String ACTION_FB_SHARE = "fb_share";
    public static final String ACTION_FB_SOCIAL = "fb_social";
    public static final String ACTION_DEEPLINK_POPUP = "deeplink_popup";
    public static final String ACTION_OPEN_WINDOW = "open_window";
    public static final String ACTION_HIDE_WINDOW = "hide_window";
    public static final String LABEL_HIDE_WINDOW = "隐藏浮层";
    public static final String LABEL_OPEN_WINDOW = "打开浮层";
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_BROWSER = "browser";
    protected StorageHelper sdkStorage = StorageHelper.getInstance();
    protected Gson gson = GsonHolder.getGson();
    /**
     * Set by reportServerCode; handleServerCode hands notification data to handleBundle only while
     * this is non-null.
     */
    protected RoleData roleData;//点击通知前的角色信息

    public FirebaseManagerBase() {
        // Only result code 1 clears the cached data, and the SWITCH_ACCOUNT subscriber below
        // follows the same rule; each constructed instance adds its own three subscribers.
        SdkEventBus.INSTANCE.subscribe(new EventSubscriber<SdkEvent>(ThreadMode.POSTING, "LOGOUT", true, false, 0L, false) {
            @Override
            public void onReceive(SdkEvent event) {
                if (event.getResultCode() == 1) {
                    clearStoredData();
                }
            }
        });
        SdkEventBus.INSTANCE.subscribe(new EventSubscriber<SdkEvent>(ThreadMode.POSTING, "SWITCH_ACCOUNT", true, false, 0L, false) {
            @Override
            public void onReceive(SdkEvent event) {
                if (event.getResultCode() == 1){
                    clearStoredData();
                }
            }
        });

        // Runs on a background thread mode and returns at once for any result other than 1.
        SdkEventBus.INSTANCE.subscribe(new EventSubscriber<SdkEvent>(ThreadMode.BACKGROUND, "LOGIN", true, false, 0L, false) {
            @Override
            public void onReceive(SdkEvent event) {
                if (event.getResultCode() != 1) {// 登录未成功
                    return;
                }
                Activity current = RiverSDKApplicationProxy.getCurrentActivity();
                final Activity gameActivity = event.getActivity();
                LogHelper.i(TAG, "subscribe LOGIN event, getCurrentActivity:" + StringUtils.toLogString(current)
                        + " gameActivity:" + StringUtils.toLogString(gameActivity));
                // The activity from the event is used when valid, otherwise the proxy's current
                // activity, which is not checked here and is validated later by
                // checkNotificationPermission.
                final Activity finalActivity = ActivityUtils.isValid(gameActivity) ? gameActivity : current;
                LogHelper.i(TAG, "subscribe LOGIN event, finalActivity:" + StringUtils.toLogString(finalActivity));
                // prepareFirebase always runs before onInit, both with the same chosen activity.
                prepareFirebase(finalActivity);
                onInit(finalActivity);

                // 延迟检查通知权限
                TaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1500 ms after the login handling, with the activity chosen above.
                        checkNotificationPermission(finalActivity);
                    }
                }, 1500L);
            }
        });
    }

    private void setRoleData(RoleData roleData) {
        this.roleData = roleData;
    }

    /**
     * 有角色信息且已登录时处理通知数据，之后清除记录
     */
    protected void handleServerCode(Activity activity, Bundle notificationData) {
        if (null == notificationData) {
            return;
        }
        // Data reaches handleBundle only when a role has been set and the user is logged in; the
        // stored notification data is emptied in either case, so a saved payload is processed at
        // most once through this path.
        if (null != roleData && UserInformation.getInstance().getLoginStatus()) {
            handleBundle(activity, notificationData);
        }
        // 清除记录
        sdkStorage.setNotificationData(activity.getApplicationContext(), "");
    }

    /**
     * 未开启通知权限时，按提示次数和间隔提示开启
     */
    public void checkNotificationPermission(Activity activity) {
        // A setting of "0" turns the prompt off before any other check.
        String showNotificationDialog = SDKInformation.getInstance().getRiverSDKSettings(RiverSDKApplicationProxy.getContext())
                .getShowNotificationDialog();
        if ("0".equals(showNotificationDialog)) {
            return;
        }
        if (!ActivityUtils.isValid(activity)) {
            LogHelper.e(TAG, "checkPermissionStatusInterGame activity[" + activity + "] is invalid!!");
            return;
        }
        // When permission is already on, the count is reset to 0 so that a later loss of
        // permission prompts on the next check; the last prompt time is left unchanged.
        LogHelper.d(TAG, "checkPermissionStatusInterGame activity:" + StringUtils.toLogString(activity));
        // 通知权限已开启
        if (NoticePermissionUtil.isEnabled(activity.getApplicationContext())) {
            // 重置提示次数
            sdkStorage.setPromptCount(activity.getApplicationContext(), 0);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lastTime = sdkStorage.getLastPromptTime(activity.getApplicationContext());
        int promptCount = sdkStorage.getPromptCount(activity.getApplicationContext());
        // Schedule by stored count: 0 prompts at once, 1 to 3 prompt again after more than
        // 604800000 ms (7 days) since the last prompt, and above 3 only after more than 2592000000
        // ms (30 days). E.g. count 2 with the last prompt 8 days ago gives 691200000 > 604800000,
        // so the prompt shows and the count becomes 3.
        if (promptCount == 0) {
            showPromptAndRecord(activity);
        } else if (promptCount > 3) {
            // 每30天再次提示
            if (currentTime - lastTime > 2592000000L) {
                showPromptAndRecord(activity);
            }
        } else if ((currentTime - lastTime) > 604800000L) {
            showPromptAndRecord(activity);// 周期提示
        }
    }

    /**
     * Shows the subclass prompt, then stores the current time and the stored count plus one; the
     * count is read back from storage, not taken from the caller.
     */
    private void showPromptAndRecord(Activity activity) {
        // 提示开启
        showPrompt(activity);
        // 记录提示时间
        long currentTime = System.currentTimeMillis();
        sdkStorage.setLastPromptTime(activity.getApplicationContext(), currentTime);
        // 计数
        int promptCount = sdkStorage.getPromptCount(activity.getApplicationContext()) + 1;
        sdkStorage.setPromptCount(activity.getApplicationContext(), promptCount);
    }

    /**
     * 只处理通知
     */
    public void onCreateIntent(Context applicationContext, Intent intent) {
        LogHelper.d(TAG, "onCreate");
        // 处理notification
        if (!ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        Bundle dataBundle = intent.getExtras();
        Map<String, String> dataMap = new HashMap<String, String>();
        // Only String extras are kept; values of any other type are left out of the stored JSON
        // and the map.
        for (String key : dataBundle.keySet()) {
            Object value = dataBundle.get(key);
            LogHelper.d(TAG, "onCreate intent key:" + key + ",value:" + value);
            if (value instanceof String) {
                dataMap.put(key, (String) value);
            }
        }
        String dataMapStr = null;
        try {
            dataMapStr = gson.toJson(dataMap);
            LogHelper.d(TAG, "onCreate notification data=" + dataMapStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Storing and both handlers run only when serialization produced a non-empty string; an
        // empty map still serializes to "{}" and passes.
        if (StringUtils.isNotEmpty(dataMapStr)) {
            sdkStorage.setNotificationData(applicationContext, dataMapStr);
            // Bundle.getString returns null when the extra is absent, so handleMessage can receive
            // a null send id.
            String sendId = dataBundle.getString(SEND_ID_KEY);
            handleMessage(applicationContext, sendId);
            handleDataMap(applicationContext, dataMap);
        }
    }
    /**
     * Hook called with the kept String extras after handleMessage; empty by default.
     */
    protected void handleDataMap(Context applicationContext, Map<String, String> dataMap) {

    }
    /**
     * 读取缓存的通知数据并处理
     */

    public void reportServerCode(Activity activity, RoleData roleData) {
        // The role is set before the stored data is read, because handleServerCode checks it.
        setRoleData(roleData);
        String actionData = sdkStorage.getNotificationData(activity.getApplicationContext());
        LogHelper.d(TAG, "onReportServerCode:data=" + actionData);

        // An empty entry, as left after handleServerCode clears it, means there is nothing to hand
        // on.
        if (!TextUtils.isEmpty(actionData)) {
            Map<String, String> actionMap = null;
            try {
                // A parse failure is only printed and leaves actionMap null, so nothing is handled
                // and the stored string stays in place.
                actionMap = gson.fromJson(actionData, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != actionMap) {
                // Each stored key is put back into a Bundle so handleServerCode receives the same
                // form as notification extras.
                Bundle bundle = new Bundle();
                for (String key : actionMap.keySet()) {
                    bundle.putString(key, actionMap.get(key));
                }
                handleServerCode(activity, bundle);
            }
        }
    }

    /**
     * 提示开启通知权限
     *
     * @param activity 上下文
     */
    public abstract void showPrompt(Activity activity);

    /**
     * Called on successful login, before onInit.
     */
    public abstract void prepareFirebase(Activity activity);

    /**
     * Empty hook called right after prepareFirebase on login.
     */
    public void onInit(Context context) {
    }


    protected abstract void handleMessage(Context context, String sendId);


    /**
    * 处理消息  子类重写
    */
    protected abstract void handleBundle(Activity activity, Bundle bundle);

    /**
     * 清除记录
     */
    public void clearStoredData() {
        // Empties the stored notification data through the application object, so a notification
        // kept for the last player is not opened for the next one.
        sdkStorage.saveString(RiverSDKApplicationProxy.getApplication(), "");
    }
    /**
     * Unlike onCreateIntent, the extras are not saved: handleMessage runs first, then
     * handleServerCode, which needs a role already set by reportServerCode and still empties the
     * stored notification data.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent action:" + (intent == null ? "null" : intent.getAction()));
        if (intent == null) {
            return;
        }
        if (ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())) {
            if (intent.getExtras() == null) {
                return;
            }
            Bundle intentData = intent.getExtras();
            String sendId = intentData.getString(SEND_ID_KEY);
            handleMessage(activity, sendId);
            handleServerCode(activity, intentData);
        }
    }
}
