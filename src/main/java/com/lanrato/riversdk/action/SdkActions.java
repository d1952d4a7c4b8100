/*
 * Builds and sends requests to the server's "river_sdk/execute" path, each naming a feature in an
 * "action" field. Every request is a Bundle with the product id, a "params" string holding a
 * serialized JSON object of device info, login account and action-specific values, and sometimes
 * the current role's id, level, server and name from UserInformation. HttpClient sends the
 * entity, and an anonymous JsonCallback maps the reply onto the caller's ResponseCallback: result
 * 1 gives onSuccess with the "data" object, any other result gives onFailure with the server's
 * code and msg, and a transport error gives onError. buildCommonBundle returns only the shared
 * role part.
 */
package com.lanrato.riversdk.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONObject;

public class SdkActions {
    public static final String TAG = "a";

    /**
     * Values for the "action" field; get_sdk_param, clear_red_point and fb_share are the ones this
     * class puts into its own requests.
     */
    public static final String ACTION_GET_SDK_PARAM = "get_sdk_param"; // 获取功能接口
    public static final String ACTION_CLEAR_RED_POINT = "clear_red_point";// 设置配置未读状态
    public static final String ACTION_FB_SHARE = "fb_share"; // facebook分享
    public static final String ACTION_SHOW_WINDOW = "show_window";
    public static final String ACTION_OPEN_WINDOW = "open_window";
    public static final String ACTION_HIDE_WINDOW = "hide_window";
    public static final String ACTION_SUPPORT = "support";
    public static final String ACTION_SERIAL_EXCHANGE = "serial_exchange";
    public static final String ACTION_USER_CENTER = "user_center";
    public static final String ACTION_USER_POLICY = "user_policy";
    public static final String ACTION_BIND_AWARD = "bind_award";
    public static final String ACTION_CUSTOM = "custom";

    /**
     * 获取功能接口请求
     */
    @Deprecated
    public static void requestSdkParam(final Context context, final ResponseCallback<JSONObject> callback) {
        // 固定参数
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        // The role id is sent twice: as the top-level roleId read here and as role_id inside the
        // params JSON.
        String roleId = UserInformation.getInstance().getRoleId();
        String serverId = UserInformation.getInstance().getServerId();
        String roleLevel = UserInformation.getInstance().getRoleLevel();
        String roleName = UserInformation.getInstance().getRoleName();
        Bundle request = new Bundle();
        // 添加参数
        request.putString("game_id", gameId);// 产品id
        // If a put throws, the exception is only printed and the partly filled object is still
        // serialized and sent, so params can arrive without some keys.
        JSONObject field = new JSONObject();
        try {
            field.put("device", SDKInformation.getInstance().getDeviceInfo());
            field.put("user", UserInformation.getInstance().getLoginAccount());
            field.put("role_id", UserInformation.getInstance().getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The nested values travel as one string entry, while the role fields added below sit
        // beside it as plain Bundle strings.
        request.putString("params", field.toString()); // 对应参数
        request.putString("action", ACTION_GET_SDK_PARAM);
        // 固定参数
        request.putString("roleId", roleId);
        request.putString("roleLevel", roleLevel);
        request.putString("serverId", serverId);
        request.putString("roleName", roleName);
        // All three requests in this class go to this same path and differ only in their "action"
        // value and params.
        String url = ApiUrlProvider.getInstance().getUrl(7, "river_sdk/execute");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackError! msg = " + msg);
                // A transport error always reaches the caller as onError with the fixed code 10001
                // and the message given to this callback.
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "getFunctionList[url = " + ACTION_GET_SDK_PARAM + "] result = " + StringUtils.toLogString(result));
                // A null reply invokes none of the caller's methods.
                if (result != null) {
                    // optInt returns 0 when "result" is missing or not a number, so such a reply
                    // takes the failure branch; e.g. {"result":1,"data":{...}} gives onSuccess(1,
                    // data), while {"result":0,"code":5,"msg":"x"} gives onFailure(5, "x").
                    int resultCode = result.optInt("result");
                    String resultMsg = result.optString("msg");
                    int errorCode = result.optInt("code");
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackSuccess!");
                        // optJSONObject returns null when "data" is absent or not an object, so
                        // onSuccess can receive null even on result 1.
                        callback.onSuccess(1, result.optJSONObject("data"));
                    } else {
                        LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] fail! msg = " + resultMsg);
                        callback.onFailure(errorCode, resultMsg);
                    }
                }
            }
        };
        RequestEntity entity = RequestEntity.obtain(request);
        // Only the given context's application context is handed to HttpClient.
        HttpClient.getInstance().request(context.getApplicationContext(), url, entity, requestCallback);
    }

    /**
     * Returns params JSON with device, user and role_id plus top-level roleId, roleLevel, serverId
     * and roleName; unlike the request methods in this class it sets neither game_id nor action
     * and sends nothing.
     */
    public static Bundle buildCommonBundle() {
        String roleId = UserInformation.getInstance().getRoleId();
        String serverId = UserInformation.getInstance().getServerId();
        String roleLevel = UserInformation.getInstance().getRoleLevel();
        String roleName = UserInformation.getInstance().getRoleName();
        Bundle request = new Bundle();
        JSONObject field = new JSONObject();
        try {
            field.put("device", SDKInformation.getInstance().getDeviceInfo());
            field.put("user", UserInformation.getInstance().getLoginAccount());
            field.put("role_id", UserInformation.getInstance().getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.putString("params", field.toString()); // 对应参数

        // 固定参数
        request.putString("roleId", roleId);
        request.putString("roleLevel", roleLevel);
        request.putString("serverId", serverId);
        request.putString("roleName", roleName);
        return request;
    }

    /**
     * 功能打开状态设置
     */
    public static void setUnreadState(Activity activity, final String configId) {
        // 固定参数
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle request = new Bundle();
        // 添加参数
        request.putString("game_id", gameId);// 产品id
        // Here params carry config_id in place of role_id, and no top-level role fields are added.
        JSONObject field = new JSONObject();
        try {
            field.put("device", SDKInformation.getInstance().getDeviceInfo());
            field.put("user", UserInformation.getInstance().getLoginAccount());
            field.put("config_id", configId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.putString("params", field.toString()); // 对应参数
        request.putString("action", ACTION_CLEAR_RED_POINT);
        String url = ApiUrlProvider.getInstance().getUrl(7, "river_sdk/execute");
        // Every outcome of this request is only logged; nothing is reported back to the caller of
        // setUnreadState.
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackError! msg = " + msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] result = " + StringUtils.toLogString(result));
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String resultMsg = result.optString("msg");
                    int errorCode = result.optInt("code");
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackSuccess!");
                    } else {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] fail! msg = " + resultMsg + " code = " + errorCode);
                    }
                }
            }
        };
        RequestEntity entity = RequestEntity.obtain(request);
        // Unlike the other two requests, the activity itself is passed to HttpClient rather
        // than its application context.
        HttpClient.getInstance().request(activity, url, entity, requestCallback);
    }

    public static void requestFbShare(final Context context, RoleData roleData, final ResponseCallback<JSONObject> callback) {
        // 固定参数
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle request = new Bundle();
        // 添加参数
        request.putString("game_id", gameId);// 产品id
        JSONObject field = new JSONObject();
        try {
            field.put("device", SDKInformation.getInstance().getDeviceInfo());
            field.put("user", UserInformation.getInstance().getLoginAccount());
            // The role comes from the argument, not from UserInformation; a null roleData still
            // sends the request, with empty strings for all four role keys.
            field.put("role_name", roleData == null ? "" : roleData.getRoleName());
            field.put("role_id", roleData == null ? "" : roleData.getRoleId());
            field.put("role_level", roleData == null ? "" : roleData.getRoleLevel());
            field.put("sid", roleData == null ? "" : roleData.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.putString("params", field.toString()); // 对应参数
        request.putString("action", ACTION_FB_SHARE);
        String url = ApiUrlProvider.getInstance().getUrl(7, "river_sdk/execute");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getShareReward callbackError! msg = " + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "doRequest[url = " + ACTION_GET_SDK_PARAM + "] result = " + StringUtils.toLogString(result));
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String resultMsg = result.optString("msg");
                    int errorCode = result.optInt("code");
                    // Same reply mapping as requestSdkParam: result 1 gives onSuccess(1, data),
                    // otherwise onFailure(code, msg), and a transport error gives onError(10001,
                    // msg).
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "getShareReward callbackSuccess!");
                        callback.onSuccess(1, result.optJSONObject("data"));
                    } else {
                        LogHelper.i(TAG, "getShareReward fail! msg = " + resultMsg);
                        callback.onFailure(errorCode, resultMsg);
                    }
                }
            }
        };
        RequestEntity entity = RequestEntity.obtain(request);
        HttpClient.getInstance().request(context.getApplicationContext(), url, entity, requestCallback);
    }

    @Deprecated
    public static void trackFunction(Context context, String jsonData, String tag, String buttonId) {
    }
}
