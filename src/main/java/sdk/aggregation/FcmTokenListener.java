/*
 * Handles completion of the FCM registration token request. On success it stores the token on the
 * session and sets it as the sdk_fcm_token super property through the analytics wrapper held by
 * the launcher. A failed task is only logged, and session.fcmToken keeps its previous value.
 */
package sdk.aggregation;

import android.util.Log;

import app.analytics.ThinkingDataWrapper;
import app.launcher.Launcher;
import app.util.LogUtil;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class FcmTokenListener implements OnCompleteListener<String> {
    public final AggregationContext session;
    public FcmTokenListener(AggregationContext session) {
        this.session = session;
    }
    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("AggregationSDKApi", "Fetching FCM registration token failed", task.getException());
            return;
        }
        session.fcmToken = task.getResult();
        Log.d("AggregationSDKApi", "FCM令牌是 = " + session.fcmToken);
        JSONObject object = new JSONObject();
        try {
            object.put("sdk_fcm_token", session.fcmToken);
            ThinkingDataWrapper thinkingData = Launcher.instance.thinkingData;
            LogUtil.log("ThinkingDataUitl", object.toString());
            if (thinkingData != null && thinkingData.sdk != null) {
                thinkingData.sdk.setSuperProperties(object);
            }
        } catch (JSONException e) {
            LogUtil.log("AggregationSDKApi", "上报我们参数的错误 = " + e.getMessage());
            e.printStackTrace();
        }
    }
}
