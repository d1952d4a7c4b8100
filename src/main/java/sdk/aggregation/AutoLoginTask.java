/*
 * Triggers the SDK's automatic login and passes the result to the helper's onLogin. The callback
 * reads user id, sign, timestamp, message, area and Facebook details from the result map, and maps
 * the user type to a numeric account type. Success is reported as code 0; failure is reported as
 * code 1 and also posted to CrashReport. Missing map values are turned into empty strings before
 * they reach the helper.
 */
package sdk.aggregation;

import android.util.Log;

import app.util.StringUtil;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public final class AutoLoginTask implements Runnable {
    public final AggregationContext session;
    public AutoLoginTask(AggregationContext session) {
        this.session = session;
    }
    @Override
    public final void run() {
        session.sdk.sqSDKAutoLogin(session.activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                UserType userType = UserType.toUserType(params.get("userType"));
                String userId = params.get("userId");
                String sign = params.get("sign");
                String message = params.get("msg");
                String timeStamp = params.get("timeStamp");
                String fbBind = params.get("is_fb_bind");
                String region = params.get("area");
                String FBid = params.get("fbid");
                String FBname = params.get("fb_name");
                String FBPicture = params.get("picture");
                Log.d("AggregationSDKApi", "login onResult: statusCode ="+statusCode+"  userId = "+userId+" userType = "+userType+" sign = "+sign
                        +" message = "+message+" isFbBind = "+fbBind+", area = "+region+" FBid = "+FBid);
                SDKAggregationHelper helper = session.helper;
                // Without a helper the result is only logged; nothing is stored or retried.
                if (helper == null) {
                    Log.d("AggregationSDKApi", "onResult: helper  回调监听为空");
                } else if (statusCode == 1) {
                    // Account type: FACEBOOK_TYPE gives 11, ANYNOMOUS_TYPE gives 10, and anything
                    // else gives 0. The raw statusCode is passed on as the second argument, so a
                    // success reads onLogin(0, 1, ...).
                    helper.onLogin(0,statusCode,userType == UserType.FACEBOOK_TYPE ? 11 : (userType == UserType.ANYNOMOUS_TYPE ? 10 : 0),
                            StringUtil.nullToEmpty(userId), StringUtil.nullToEmpty(sign), StringUtil.nullToEmpty(timeStamp), "登录成功",
                            StringUtil.nullToEmpty(region), StringUtil.nullToEmpty(FBid), StringUtil.nullToEmpty(FBname), StringUtil.nullToEmpty(FBPicture));
                } else {
                    // On failure the user id and sign are blanked, while the timestamp, the SDK's
                    // message, the area and the Facebook fields are still forwarded.
                    helper.onLogin(1,statusCode, userType == UserType.FACEBOOK_TYPE ? 11 : (userType == UserType.ANYNOMOUS_TYPE ? 10 : 0), "",
                            "", StringUtil.nullToEmpty(timeStamp), StringUtil.nullToEmpty(message), StringUtil.nullToEmpty(region),
                            StringUtil.nullToEmpty(FBid), StringUtil.nullToEmpty(FBname), StringUtil.nullToEmpty(FBPicture));
                    CrashReport.postCatchedException(new Exception("SDK login fail " + message));
                }
            }
        });
    }
}
