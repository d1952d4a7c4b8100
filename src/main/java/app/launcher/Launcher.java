/*
 * Runs the game's startup on an Android activity. init reads the CPU hardware name and locale,
 * then sets up the ad helper singletons, the ThinkingData analytics wrapper, the aggregation SDK
 * and Bugly in that order, each SDK guarded by a check that its class is present. It then works
 * out from the intent how the activity was opened, records a g_opengame event through
 * ThinkingData, asks for the notification permission on Android 13 and later, and checks haptics
 * support. State lives in public fields of the one Launcher held in the static instance, whose
 * activity must be set before init runs.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;
import com.safedk.android.utils.Logger;

import app.util.SdkChecker;
import app.util.ConfigReader;
import app.util.LocaleUtil;
import app.util.LogUtil;
import app.util.HapticsUtil;
import app.util.MainHandler;

import app.init.BuglyInitializer;

import app.analytics.ThinkingDataWrapper;

import app.bridge.HelperRegistry;
import app.bridge.SdkBootstrap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import sdk.aggregation.AggregationContext;
import sdk.aggregation.ChannelDataCallback;
import sdk.aggregation.FcmTokenListener;
import sdk.aggregation.InitTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class Launcher {
    /**
     * Shared instance that getInstance returns. init and bugInit read instance.activity, so this
     * must be assigned, with its activity set, before init is called.
     */
    public static Launcher instance = null;
    /**
     * Set true by init for a deep link, push or other-extras launch, which makes init send
     * g_opengame; false for a normal start.
     */
    public boolean openGamePoint = false;
    public boolean fromPush = false;
    /**
     * Launch source chosen by init: "deeplink", "push" or "other", left empty for a normal start,
     * and sent as g_open_push.
     */
    public String openType = "";
    /**
     * Text after the first colon of the first /proc/cpuinfo line containing Hardware, or null when
     * no such line is read.
     */
    public String hardware = "";
    public String deviceInfo="";

    /**
     * Null when the ThinkingData class is absent. Its sdk stays unset when the app id or server
     * config is empty.
     */
    public ThinkingDataWrapper thinkingData;
    /**
     * Null when the aggregation SDK's API class is absent.
     */
    public AggregationContext aggregationSdk;

    public Activity activity;

    public static Launcher getInstance() { return instance;}

    public final Activity getActivity() {return activity;}
    public final AggregationContext getAggregationSdk() {
        return aggregationSdk;
    }


    /** 前往应用商店
     * 返回 1 打开商店app
     * 返回 2 打开商店网页
     * 返回 3 无法打开应用相关的商店网页或app
     * 返回 -1 包名为空
     **/
    public final int openStore(){
        String packageName = getActivity().getPackageName();
        if(packageName == null){
            return -1;
        }
        try {
            // First tries the Play Store app. The market URI is bound to the com.android.vending
            // package so no other app handles it. If starting it throws, for example because no
            // such app is installed, the web listing is tried instead.
            Uri uri = Uri.parse("market://details?id="+packageName);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setPackage("com.android.vending");
            // NEW_TASK starts the store in its own task rather than on top of the game's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(getActivity(), intent);
            return 1;
        } catch (Exception e) {
            try{
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+packageName);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // With no package set, any app that handles the https URL may open it, such as a
                // browser.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(getActivity(), intent);
                return 2;
            }catch (Exception ex){
                // Reached only when both attempts to start an activity throw.
                return 3;
            }
        }
    }

    public final void init() {
        // 读取 CPU 硬件名称
        String hardware = null;

        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // Reads lines until one contains Hardware. For example, "Hardware\t: Qualcomm" splits
            // on ':' to " Qualcomm", keeping the leading space. An IOException leaves hardware
            // null. The reader is closed however the loop ends.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.contains("Hardware")) {
                    hardware = line.split(":")[1];
                    break;
                }
            }
        } catch (IOException e) {
        }
        this.hardware = hardware;
        this.deviceInfo = LocaleUtil.getLocaleName();

        LogUtil.log("Launcher", "初始化广告sdk管理类 start");
        // Both getInstance calls are made only to create the ad helper singletons; the returned
        // objects are not kept.
        HelperRegistry.getInstance();
        SdkBootstrap.getInstance();
        LogUtil.log("Launcher", "初始化广告sdk管理类 end");

        LogUtil.log("Launcher", "初始化thinkingData start");
        ThinkingDataWrapper thinkingData;
        if (SdkChecker.getInstance().isClassPresent("cn.thinkingdata.analytics.ThinkingAnalyticsSDK")) {
            Activity context = instance.activity;
            thinkingData = new ThinkingDataWrapper(context);
            ConfigReader config = ConfigReader.getInstance();
            String appId = config.readConfig(context, "thinkingdata_appid");
            String serverUrl = config.readConfig(context, "thinkingdata_server");
            // Both config values are required. If either is empty, the wrapper is still stored,
            // but its sdk and initialized flag stay unset.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverUrl)) {
                thinkingData.sdk = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(context, appId, serverUrl));
                ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackTypes = new ArrayList<>();
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                LogUtil.log("ThinkingDataUitl", "acmeInitThinkingDataSDK: " + autoTrackTypes.toString());
                // Turns on automatic tracking of install, start, end, screen view, click and crash
                // events, on the instance returned for the same app id.
                ThinkingAnalyticsSDK.sharedInstance(context, appId).enableAutoTrack(autoTrackTypes);
                thinkingData.initialized = true;
                String distinctId = thinkingData.sdk.getDistinctId();
                LogUtil.log("ThinkingDataUitl", "获取 distinctId = " + distinctId);
                try {
                    // 关联 AppsFlyer 与 ThinkingData 的用户
                    HashMap<String, Object> additionalData = new HashMap<>();
                    additionalData.put("ta_distinct_id", distinctId);
                    // The account id is sent empty. A failure in this block is only logged and
                    // does not stop init.
                    additionalData.put("ta_account_id", "");
                    AppsFlyerLib.getInstance().setAdditionalData(additionalData);
                } catch (Exception e) {
                    LogUtil.log("ThinkingDataUitl", "af与ta关联问题 = " + e.getMessage());
                }
            } else {
                LogUtil.log("ThinkingDataUitl", "参数未获取到，无法初始化");
            }
        } else {
            LogUtil.log("ThinkingDataHelper", "sdk 不存在 ，不可以初始化 ");
            thinkingData = null;
        }
        this.thinkingData = thinkingData;
        LogUtil.log("Launcher", "初始化thinkingData end");

        AggregationContext aggregationSdk;
        if (SdkChecker.getInstance().isClassPresent("com.lanrato.riversdk.core.RiverSDKApi")) {
            aggregationSdk = new AggregationContext(instance.activity);
            InitTask initTask = new InitTask(aggregationSdk);
            // InitTask runs at once when init is already on the main thread. Otherwise it is
            // posted to MainHandler.handler, so it runs only after the rest of init.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                initTask.run();
            } else {
                MainHandler.handler.post(initTask);
            }
            // The FCM token arrives asynchronously and is handed to FcmTokenListener together with
            // the aggregation context.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(aggregationSdk));
            LogUtil.log("AggregationSDKApi", "------用户来源回掉注册-----");
            aggregationSdk.sdk.sqSDKSetAdChannelDataCallback(aggregationSdk.activity, new ChannelDataCallback(aggregationSdk));
        } else {
            LogUtil.log("AggregationSDKHelper", "三七sdk不存在，无法初始化");
            aggregationSdk = null;
        }
        this.aggregationSdk = aggregationSdk;

        // bugInit must follow the thinkingData assignment, because it sets super and user
        // properties through thinkingData.sdk.
        bugInit();

        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        Bundle data = intent.getExtras();
        LogUtil.log("Launcher", "  data = "+data);



        // The launch source is chosen in this order. Source bounds mean a normal start. Otherwise
        // a data URI means a deep link. Otherwise no extras mean a normal start. Otherwise
        // collapse_key means a push, channelID means a normal start, and anything else means
        // "other". An intent with both a data URI and extras therefore counts as a deep link.
        Rect bounds = intent.getSourceBounds();
        if (bounds != null){
            openGamePoint = false;
            LogUtil.log("Launcher", "setOpenGamePoint: 正常启动 ");
        }else if(intent.getData() != null){
            openType = "deeplink";
            openGamePoint = true;
            LogUtil.log("Launcher", "setOpenGamePoint: 链接启动 ");

        }else if (data == null){
            openGamePoint = false;
            LogUtil.log("Launcher", "setOpenGamePoint: 正常启动 ");
        }else {
            Set<String > keySet = data.keySet();
            if(keySet.contains("collapse_key")){
                openType = "push";
                fromPush = true;
                openGamePoint = true;
                LogUtil.log("Launcher", "setOpenGamePoint: 通知启动 ");
            }else if(keySet.contains("channelID")){
                openGamePoint = false;
            }else{
                openType = "other";
                openGamePoint = true;
                LogUtil.log("Launcher", "setOpenGamePoint: 其他启动 ");

            }
        }



        // 埋点初始化;调用这个之前要先初始化第三方sdk
        if(openGamePoint && this.thinkingData != null && this.thinkingData.sdk != null){
            // Push launches add g_open_type "3" to the event; other launches send only
            // g_open_push.
            if(fromPush){
                try {
                    JSONObject gOpenGameEvent = new JSONObject();
                    gOpenGameEvent.put("g_open_push", openType);
                    gOpenGameEvent.put("g_open_type",  "3");
                    this.thinkingData.sdk.track("g_opengame", gOpenGameEvent);
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (LogUtil.enabled) {
                        Log.w("Launcher", message);
                    }
                }
            }else{
                JSONObject gOpenGameEvent = new JSONObject();
                try {
                    gOpenGameEvent.put("g_open_push", openType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.thinkingData.sdk.track("g_opengame", gOpenGameEvent);
            }

        }else{
            LogUtil.log("Launcher", "unity Handling dots");
        }

        // 请求通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only POST_NOTIFICATIONS is checked, so deniedPermissions holds at most that one
            // entry.
            String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
            Activity context = this.activity;
            ArrayList<String> deniedPermissions = new ArrayList<>();
            String permission = permissions[0];
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                LogUtil.log("PermissionUtils", "PackageInfo: " + e.toString());
            }
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.M) {
                LogUtil.log("PermissionUtils",
                        "android version: " + sdkVersion + " targetSdkVersion" + info.applicationInfo.targetSdkVersion);
                // Apps targeting 23 or above use ContextCompat; older targets use PermissionChecker,
                // which also consults app-op state.
                if (info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                    LogUtil.log("PermissionUtils", "checkpermission：" + ContextCompat.checkSelfPermission(context, permission));
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[0]);
                    }
                } else if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[0]);
                }
            } else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log("PermissionUtils", "checkPermission: 拥有此权限");
            } else {
                LogUtil.log("PermissionUtils", "checkPermission: 没有此权限");
                deniedPermissions.add(permissions[0]);
            }
            if (deniedPermissions.size() != 0) {
                // Request code 1 identifies this request in the activity's permission result
                // callback.
                ActivityCompat.requestPermissions(context, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
            }
        }
        // Haptics support is checked last, after the SDKs and the permission request.
        HapticsUtil.getInstance().checkSupport();
    }

    private void bugInit() {
        // 初始化Bugly Crash 收集器
        if (BuglyInitializer.instance == null) {
            synchronized (BuglyInitializer.class) {
                BuglyInitializer.instance = new BuglyInitializer();
            }
        }
        // BuglyInitializer starts Bugly with the app id from the "bugly" config key.
        BuglyInitializer.instance.init(instance.activity.getApplication());
        // Without the ThinkingData class or its config values there is no sdk to set properties on.
        if (this.thinkingData == null || this.thinkingData.sdk == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        try {
            // ThinkingData attaches super properties to every later event. They hold the default
            // locale's language and country, the ANDROID_ID setting under the key idfa, and the
            // sdkVersion config value.
            superProperties.put("sdk_language", Locale.getDefault().getLanguage());
            superProperties.put("sdk_country_code", Locale.getDefault().getCountry());
            superProperties.put("idfa", Settings.System.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            superProperties.put("sdk_plugin_version", ConfigReader.getInstance().readConfig(this.activity,"sdkVersion"));
            LogUtil.log("ThinkingDataUitl", superProperties.toString());
            this.thinkingData.sdk.setSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject userInfo = new JSONObject();
        try {
            // The same ANDROID_ID value is also stored as a user property under idfa.
            userInfo.put("idfa", Settings.System.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            LogUtil.log("Launcher", "设置用户属性 = " + userInfo);
            this.thinkingData.sdk.user_set(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        // Logs a fixed marker on every call. A null intent returns without starting anything,
        // while exceptions from startActivity reach the caller; openStore relies on this for its
        // web fallback.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
