package com.lanrato.riversdk.datastore;

import android.content.Context;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the datastore's encoded batch to the platform server's offline upload. The callback gets
 * onSuccess when the server took the batch, onError when it refused it, and onFailure when it
 * could not be reached.
 */
public class OfflineReportSender implements ReportSender {

    @Override
    public void send(Context context, String data, final ResponseCallback<String> httpCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        params.put("data", data);
        String url = ApiUrlProvider.getInstance().getUrl(11, GlobalApiPaths.OFFLINE_UPLOAD);
        HttpClient.getInstance().request(context, url, params, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                if (result.optInt("result") == 1) {
                    httpCallBack.onSuccess(result.optInt("code"), result.toString());
                } else {
                    httpCallBack.onError(result.optInt("code"), result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                httpCallBack.onFailure(-1, error);
            }
        });
    }
}
