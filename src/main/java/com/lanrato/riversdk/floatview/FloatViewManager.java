/*
 * Shows a floating overlay for a player whose role id is set, using a FunctionInfo that comes from
 * stored data in init, from server JSON in saveInfoAndShow, from the provider in
 * fetchFunctionList, or from setFunctionInfo. Callers go through show or onResume. The first such
 * call after construction or destroy only runs init and returns, and a later call reaches
 * showFloatView, which checks canShowFloatView and then builds and shows the GlobalFloatView on
 * the UI thread. All state lives in the singleton's fields, so every caller shares one view, one
 * functionInfo and one set of flags.
 */
package com.lanrato.riversdk.floatview;

import android.app.Activity;
import android.provider.Settings;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.download.DownloadManager;
import com.lanrato.riversdk.floatcontrol.FloatViewController;
import com.lanrato.riversdk.global.floatview.view.GlobalApplyPermissionDialog;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.globalprovider.DefaultFunctionInfoProvider;
import com.lanrato.riversdk.provider.FunctionInfoProvider;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.utils.GsonHolder;

import org.json.JSONObject;

public class FloatViewManager extends BaseFloatViewManager {
    public static final String TAG = "FloatViewManager";
    /**
     * Built lazily by createFloatView and reused across shows and hides; only destroy sets it back
     * to null.
     */
    private GlobalFloatView floatView;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile FloatViewManager instance;
    /**
     * Static and shared by every caller; it serves fetchFunctionList and the one-time show_window
     * report.
     */
    private static FunctionInfoProvider functionInfoProvider = new DefaultFunctionInfoProvider();
    /**
     * Created in init from the application context; the permission dialog's confirm path calls
     * applyPermission on it.
     */
    private FloatViewController floatViewController;
    /**
     * Set by init and cleared by destroy; show and onResume test it to choose between initializing
     * and showing.
     */
    private boolean initialized = false;
    /**
     * True while the permission dialog is open; cleared on confirm or cancel, but not on
     * never-show.
     */
    private boolean permissionDialogShowing = false;
    /**
     * Defaults to true; init overwrites it from the RiverSDK.ShowFloatView config entry, and
     * setShowFloatView can override it until the next init.
     */
    private boolean showFloatView = true;
    /**
     * Limits the show_window report to the first successful show; destroy does not reset it.
     */
    private boolean windowReported;
    /**
     * The view cannot show unless this is non-null, its sdk_state is not "0" and its function list
     * is non-empty.
     */
    private FunctionInfo functionInfo;

    private FloatViewManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * On success the fetched data replaces functionInfo and show is called; errors and failures
     * are only logged, so functionInfo keeps its old value.
     */
    @Deprecated
    public void fetchFunctionList(final Activity activity) {
        if (functionInfoProvider != null) {
            functionInfoProvider.getFunctionList(
                    activity.getApplicationContext(), new ResponseCallback<FunctionInfo>() {
                        @Override
                        public void onSuccess(int code, FunctionInfo data) {
                            functionInfo = data;
                            show(activity);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            LogHelper.e(TAG, "getFunctionList onError msg = " + errorMsg);
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            LogHelper.w(
                                    TAG,
                                    "getFunctionList onFailure statusCode = " + statusCode + " msg = " + errorMsg);
                        }
                    });
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }

    /**
     * Sets the flag before opening the dialog, so it is true for the dialog's whole lifetime.
     */
    private void requestOverlayPermission(Activity activity) {
        permissionDialogShowing = true;
        showPermissionDialog(activity);
    }

    private void showPermissionDialog(final Activity activity) {
        new GlobalApplyPermissionDialog(
                activity,
                new ClickListener() {
                    @Override
                    public void onConfirm() {
                        // Clears the flag before handing the same activity to the controller's
                        // permission request.
                        permissionDialogShowing = false;
                        floatViewController.applyPermission(activity);
                    }

                    @Override
                    public void onCancel() {
                        permissionDialogShowing = false;
                    }

                    @Override
                    public void onNeverShow() {
                        // Never-show saves a persistent flag through GlobalLoginDao and leaves
                        // permissionDialogShowing untouched.
                        GlobalLoginDao.getInstance()
                                .setFloatViewNeverShow(activity.getApplicationContext(), true);
                    }
                })
                .show();
    }

    public void hideFloatView(Activity activity) {
        hide(activity);
    }

    /**
     * An invalid activity stops here, so no view is built for it.
     */
    private void createFloatView(Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        // Builds the view only once and only when functionInfo exists, so the custom_sdk_ui event
        // is tracked once per built view; an existing view is refreshed by the caller instead.
        if (floatView == null && functionInfo != null) {
            floatView = new GlobalFloatView(activity, functionInfo);
            // 定制SDK界面-需要上报tag用于数据分析
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "floatview");
        }
    }

    @Override
    public void show(Activity activity) {
        LogHelper.i(TAG, "show");
        // An empty role id stops here, before init. The first call with a role id only
        // initializes, and a later call shows with isLoginSuccess true.
        if (TextUtils.isEmpty(UserInformation.getInstance().getRoleId())) {
            return;
        }
        if (!isInitialized()) {
            init(activity.getApplicationContext());
            return;
        }
        showFloatView(activity, true);
    }

    public FunctionInfo getFunctionInfo() {
        return functionInfo;
    }

    /**
     * Reads the show switch (default true) and restores the stored FunctionInfo, replacing
     * whatever functionInfo held. The initialized flag is set last, so an exception above leaves
     * the manager uninitialized.
     */
    @Override
    public void init(Context context) {
        LogHelper.i(TAG, "init");
        floatViewController = new FloatViewController(context.getApplicationContext());
        showFloatView =
                SDKInformation.getInstance()
                        .getManifestConfig()
                        .getBoolData("RiverSDK.ShowFloatView", true);
        functionInfo = GlobalLoginDao.getInstance().getFloatViewFunInfo(context.getApplicationContext());
        initialized = true;
    }

    /**
     * Applies the same role-id and initialization gate as show, but passes false for
     * isLoginSuccess.
     */
    public void onResume(Activity activity) {
        LogHelper.i(TAG, "onResume");
        if (TextUtils.isEmpty(UserInformation.getInstance().getRoleId())) {
            return;
        }
        if (!isInitialized()) {
            initialized = true;
            init(activity.getApplicationContext());
            return;
        }
        showFloatView(activity, false);
    }

    private void showFloatView(final Activity activity, boolean isLoginSuccess) {
        boolean isShow = canShowFloatView();
        LogHelper.w(TAG, "showFloatView isShow = " + isShow);
        // These checks run on the calling thread; only the view work is posted to the UI thread,
        // where window views must be touched.
        if (!isShow || !ActivityUtils.isValid(activity)) {
            return;
        }
        // Without the overlay permission the player is asked once per dialog, unless they chose never.
        if (!Settings.canDrawOverlays(activity) && !permissionDialogShowing
                && !GlobalLoginDao.getInstance().isFloatViewNeverShow(activity)) {
            requestOverlayPermission(activity);
        }
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        createFloatView(activity);
                        // Pushes the current functionInfo on every show, so a view built earlier
                        // with older data still renders the latest data.
                        floatView.setFunctionInfo(functionInfo);

                        floatView.show();
                        floatView.setShowing(true);

                        // The report goes through the static provider only on the first successful
                        // show, and the flag is set right after.
                        if (!windowReported) {
                            functionInfoProvider.reportEvent(
                                    activity,
                                    "1",
                                    "\u663e\u793a\u6d6e\u5c42",
                                    "show_window");
                            windowReported = true;
                        }
                    }
                });
    }

    /**
     * Only a response whose result is 1 is used. Its data string is parsed by Gson, and when the
     * parse gives an object, the sdk url and the whole object are persisted so init can restore
     * them later; then roleData is stored and show is called. Any other result is logged with its
     * code and msg. A parse exception is logged and leaves functionInfo as it was.
     */
    @Override
    public void saveInfoAndShow(Activity activity, RoleData roleData, JSONObject jsonFunctionInfo) {
        LogHelper.d(
                "GlobalFloatViewManager",
                "saveInfoAndShow activity="
                        + activity
                        + " roleData="
                        + roleData
                        + " jsonFunctionInfo="
                        + jsonFunctionInfo);
        if (jsonFunctionInfo == null) {
            return;
        }
        try {
            // optInt returns 0 for a missing key, so a response without result takes the else
            // branch.
            int result = jsonFunctionInfo.optInt("result");
            String msg = jsonFunctionInfo.optString("msg");
            int code = jsonFunctionInfo.optInt("code");
            if (result == 1) {
                functionInfo =
                        GsonHolder.getGson().fromJson(jsonFunctionInfo.optString("data"), FunctionInfo.class);
                // If Gson yields null, nothing is saved but show still runs, and canShowFloatView
                // then refuses because functionInfo is null.
                if (functionInfo != null) {
                    // 保存链接地址
                    GlobalLoginDao.getInstance()
                            .setFloatViewUrl(activity.getApplicationContext(), functionInfo.getSdk_url());
                    GlobalLoginDao.getInstance()
                            .setFloatViewFunInfo(activity.getApplicationContext(), functionInfo);
                }
                this.roleData = roleData;
                show(activity);
            } else {
                LogHelper.d(TAG, "saveInfoAndShow code=" + code + " msg=" + msg);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "saveInfoAndShow parse jsonData error!!");
        }
    }

    public void setShowFloatView(boolean isShowFloatView) {
        this.showFloatView = isShowFloatView;
    }

    /**
     * Checks run in order: the local switch, the base class's isRestricted, a non-null
     * functionInfo, the server switch (only the exact string "0" disables it), and a non-null,
     * non-empty function list.
     */
    private boolean canShowFloatView() {
        // 设置不显示浮标，直接返回false
        if (!isShowFloatView()) {
            return false;
        }
        if (isRestricted()) {
            return false;
        }
        if (functionInfo == null) {
            return false;
        }
        // 浮标总开关是否打开
        if ("0".equals(functionInfo.getSdk_state())) {
            return false;
        }
        if (functionInfo.getFunction_lists() == null || functionInfo.getFunction_lists().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Hides the view but keeps the object, so a later show reuses it; does nothing if no view has
     * been built yet.
     */
    @Override
    public void hide(Activity activity) {
        LogHelper.i(TAG, "hide");
        if (floatView == null || !ActivityUtils.isValid(activity)) {
            return;
        }
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        floatView.hide();
                        floatView.setShowing(false);
                    }
                });
    }

    /**
     * Without functionInfo nothing is downloaded and the listener never fires. onFinished calls
     * show whatever the success flag says; the flag is only logged.
     */
    public void downloadAndShow(final Activity activity, final boolean showAfterDownload) {
        if (functionInfo != null) {
            DownloadManager.getInstance()
                    .download(
                            activity.getApplicationContext(), functionInfo, new DownloadManager.DownloadListener() {
                                @Override
                                public void onFinished() {
                                    LogHelper.e(TAG, "download onFinished!");
                                    LogHelper.e(TAG, "download mSuccessFlag=" + DownloadManager.getInstance().isSuccess());
                                    if (showAfterDownload) {
                                        show(activity);
                                    }
                                }
                            });
        }
    }

    /**
     * Clears the role data, view, functionInfo and initialized flag, so the next show or onResume
     * starts again with init; windowReported and showFloatView keep their values.
     */
    @Override
    public void destroy() {
        LogHelper.i(TAG, "destroy");
        if (floatView != null) {
            floatView.hide();
            floatView.setShowing(false);
            floatView.destroy();
        }
        roleData = null;
        floatView = null;
        functionInfo = null;
        initialized = false;
    }

    /**
     * Changes only the stored data; a visible view receives it on the next showFloatView.
     */
    public void setFunctionInfo(FunctionInfo data) {
        functionInfo = data;
    }
}
