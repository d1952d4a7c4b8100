/*
 * Builds and sends a signed login request for the DMM platform, and picks the login type for
 * cached auto-login. autoLoginWithCache hands a user type to the inherited doLoginAction.
 * doDmmLogin builds the request from game config and the DMM id pair, and keeps that pair in
 * BindInfoStore. It then routes the server reply to the inherited handleLoginResult or
 * handleCallbackNetError.
 */
package com.lanrato.riversdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.loginrequest.LoginRequestCallback;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.util.ActivityUtils;

import java.util.Map;

import org.json.JSONObject;

public class DmmLoginManager extends BaseLoginManager {
    @Override
    public void autoLoginWithCache(Activity activity, ResponseCallback<Map<String, String>> responseCallback) {
        String cacheUserType = GlobalLoginDao.getInstance().getUserType(activity);
        DataBundle params = null;
        // An empty cached type, or the NULL_TYPE marker that clearLoginInfo stores, falls back to
        // DMM_TYPE rather than the anonymous type BaseLoginManager picks. Unlike the base class,
        // this path never tries the server cache.
        UserType userType = (StringUtils.isEmpty(cacheUserType) || UserType.NULL_TYPE.toString().equals(cacheUserType)) ?
                UserType.DMM_TYPE : UserType.toUserType(cacheUserType);
        doLoginAction(activity, userType, params, responseCallback);
    }

    @Override
    protected void doDmmLogin(final Activity activity, String dmmUserId, String dmmGamesIdSignature, boolean fromCache, final ResponseCallback<Map<String, String>> responseCallback) {
        UserInformation.getInstance().setThirdPlatform("dmm");
        String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String pid = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        // If either the user id or the signature is empty, both are replaced by the stored pair,
        // so a cached login reuses the last complete pair. A complete pair from the caller
        // overwrites the store instead.
        if (StringUtils.isEmpty(dmmGamesIdSignature) || StringUtils.isEmpty(dmmUserId)) {
            dmmGamesIdSignature = BindInfoStore.getInstance().getDmmGamesIdSignature();
            dmmUserId = BindInfoStore.getInstance().getDmmUserId();
        } else {
            BindInfoStore.getInstance().saveDmmInfo(dmmUserId, dmmGamesIdSignature);
        }

        // This final copy is needed because dmmUserId may be reassigned above, and the anonymous
        // callback can only capture a final value.
        final String autoDmmId = dmmUserId;
        // The sign input is the plain concatenation of signature, user id, game code, timestamp
        // and secret key, in that order. The secret key goes only into the sign and never into the
        // bundle sent below.
        String signStr = dmmGamesIdSignature + dmmUserId + gameCode + timeStamp + secretKey;
        String sign = SignUtil.sign(signStr);

        Bundle info = new Bundle();
        info.putString("dmmUserId", dmmUserId);
        info.putString("dmmGamesIdSignature", dmmGamesIdSignature);
        info.putString("timeStamp", timeStamp);
        info.putString("gameCode", gameCode);
        info.putString("gameId", pid);
        info.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(info);
        String url = ApiUrlProvider.getInstance().getUrl(1, GlobalApiPaths.DMM_EMULATOR_LOGIN);
        // Both outcomes report as DMM_TYPE with the DMM user id. A network error also passes the
        // request entity and code 10001 to handleCallbackNetError.
        HttpClient.getInstance().request(activity, url, requestEntity, true, new LoginRequestCallback(UserType.DMM_TYPE, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.DMM_TYPE, autoDmmId, result, responseCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.DMM_TYPE, autoDmmId, requestEntity,
                        10001, errorMsg, responseCallback);
            }
        }));
    }
}
