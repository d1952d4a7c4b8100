/*
 * Singleton that drives two startup stages: the base class hands a stage number to dispatchStage,
 * which sends stage 1 to the "sdkInit" URL and stage 2, with the role, to "sdkInit/enterServer"
 * through the inherited buildParams and doRequest. init runs the base setup, then registers named
 * action handlers under fixed keys. createCore lazily builds one TcaCoreImpl bound to the
 * "sdkInit/checkTca" URL and reuses it for every trigger.
 */
package com.lanrato.riversdk.tca;

import android.content.Context;

import com.lanrato.riversdk.action2.AppScoreAction;
import com.lanrato.riversdk.action2.GameButtonAction;
import com.lanrato.riversdk.action2.PopupAction;
import com.lanrato.riversdk.action2.PopupScoreFunction;
import com.lanrato.riversdk.action2.PrivacyAction;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.upload.UploadLogFunction;
import com.lanrato.riversdk.manager.AdapterProvider;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.tcabase.BaseTcaManager;
import com.lanrato.riversdk.tcacore.TcaCore;
import com.lanrato.riversdk.tcacore.TcaCoreImpl;

import java.util.Map;

public class GlobalTcaManager extends BaseTcaManager {

    /**
     * 静态内部类实现单例模式
     */
    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily and the JVM's class initialization makes that creation happen once.
         */
        public static final GlobalTcaManager INSTANCE = new GlobalTcaManager();
    }

    @Override
    public String getName() {
        return TAG;
    }

    // 阶段：1 为SDK初始化，2 为进入服务器
    @Override
    protected <T> void dispatchStage(Context context, int stage, T data, Map<String, String> params) {
        // Any stage other than 1 or 2 is ignored without a request.
        switch (stage) {
            case 1:
                initSdk(context, params);
                break;
            case 2:
                // Stage 2 expects data to be a RoleData; a non-null value of another type throws
                // ClassCastException here.
                enterServer(context, (RoleData) data, params);
                break;
            default:
                break;
        }
    }

    private static final String TAG = "GlobalTCACoreManager";

    private TcaCore tcaCore;

    public static GlobalTcaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        register("refreshRiverSdk", AdapterProvider.getUIAdapter().createRefreshTask());
        // Each handler is constructed with the same string as the key it is registered under.
        register("sdkPopup", new PopupAction("sdkPopup"));
        register("appScore",new AppScoreAction("appScore"));
        register("openRule",new PrivacyAction("openRule"));
        register("uploadLog",new UploadLogFunction("uploadLog"));
        register("gameButton",new GameButtonAction("gameButton"));
        register("popupScore",new PopupScoreFunction("popupScore"));
    }

    private GlobalTcaManager() {
    }

    /**
     * 请求SDK初始化接口
     */
    private void initSdk(Context context, Map<String, String> params) {
        // 获取接口地址
        String url = ApiUrlProvider.getInstance().getUrl(7, "sdkInit");
        // 请求网络
        doRequest(context, 1, null, url, buildParams(1, null, params));
    }

    /**
     * 请求登陆进入服务器接口
     */
    private void enterServer(Context context, RoleData data, Map<String, String> params) {
        // 获取接口地址
        String url = ApiUrlProvider.getInstance().getUrl(7, "sdkInit/enterServer");
        // 请求网络
        doRequest(context, 2, data, url, buildParams(2, data, params));
    }

    @Override
    protected TcaCore createCore(Trigger trigger) {
        // tcaCore is created on the first call and returned for every later trigger, so the
        // trigger argument never changes which core is used.
        if (tcaCore == null) {
            String checkUrl = ApiUrlProvider.getInstance().getUrl(7, "sdkInit/checkTca");
            tcaCore = new TcaCoreImpl(checkUrl);
        }
        return tcaCore;
    }
}
