/*
 * Default login manager: it turns a failed auto-login into an error callback, optionally with a
 * pop-up, and chooses how to resume login from the cached user type. autoLoginWithCache either
 * asks the server cache through loginWithServerCache or falls back to doLoginAction, both
 * inherited from LoginManager.
 */
package com.lanrato.riversdk.login;

import android.app.Activity;

import com.lanrato.riversdk.callback.CallbackHelper;
import com.lanrato.riversdk.callback.PurchaseCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoginManager extends LoginManager {

  @Override
  public void handleAutoLoginFailed(Activity activity, int errorCode, String errorMsg,
      SDKCallback outCallback) {
    PurchaseCallback resultCallback = outCallback;
    LogHelper.w("GlobalBaseLoginManager",
        "handleAutoLoginFailed errorCode = " + errorCode + " errorMsg=" + errorMsg);
    // A LOGIN callback registered with SDKCallbackInstance wins over the one passed in. If neither
    // exists, the failure is dropped with only the warning log.
    PurchaseCallback innerCallback = SDKCallbackInstance.getInstance()
        .getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
    if (null != innerCallback) {
      resultCallback = innerCallback;
    }

    if (null != resultCallback) {
      try {
        // errorMsg may carry a JSON object. If NEED_POPUP equals 1, a dialog shows POPUP_BTN_TEXT
        // linking to POPUP_BTN_URL, and the game gets the msg field. optInt yields 0 when the key
        // is absent, which means no pop-up.
        JSONObject object = new JSONObject(errorMsg);
        int needPopUp = object.optInt("NEED_POPUP");
        String msg = object.optString("msg");
        if (needPopUp == 1) {
          String popUrl = object.optString("POPUP_BTN_URL");
          String btnText = object.optString("POPUP_BTN_TEXT");
          GlobalLoginManager.showLoginErrorDialog(activity, msg, btnText, popUrl);
        }
        CallbackHelper.notifyError(errorCode, msg, resultCallback);
      } catch (JSONException jsonException) {
        // A plain-text message is not JSON, so it reaches the game unchanged.
        CallbackHelper.notifyError(errorCode, errorMsg, resultCallback);
      }
    }
  }

  @Override
  public void autoLoginWithCache(Activity activity,
      ResponseCallback<Map<String, String>> responseCallback) {
    String cacheUserType = GlobalLoginDao.getInstance().getUserType(activity);
    UserType userType = UserType.toUserType(cacheUserType);
    if (StringUtils.isEmpty(cacheUserType)
        || UserType.NULL_TYPE.toString().equals(cacheUserType)) {
      userType = UserType.ANYNOMOUS_TYPE;
    } else {
      // A migrate-code session is not resumed. It is downgraded to anonymous, and that choice is
      // persisted so later launches take the anonymous path directly.
      if (userType == UserType.MIGRATE_CODE) {
        userType = UserType.ANYNOMOUS_TYPE;
        GlobalLoginDao.getInstance().saveUserType(activity, userType);
      } else {
        userType = UserType.toUserType(cacheUserType);
        // Server-cache login is on unless the SDK config turns it off. It runs only when the
        // stored auto-login flag is also set.
        boolean openServerCache = SDKInformation.getInstance().getManifestConfig()
            .getBoolData("RiverSDK.OpenServerCache", true);
        if (openServerCache && GlobalLoginDao.getInstance().isAutoLogin(activity)) {
          loginWithServerCache(activity, userType, responseCallback);
          return;
        }
      }
    }
    // server cache not open or not cached
    doLoginAction(activity, userType, null, responseCallback);
  }
}
