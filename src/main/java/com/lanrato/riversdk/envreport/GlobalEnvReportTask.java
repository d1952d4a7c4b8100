/*
 * Sends a device environment report to the hardware/report endpoint and passes a successful
 * response's data to the base task. reportEnvToServer first makes sure params carries a dmaType,
 * then sends the request through HttpClient with a JSON callback. On result 1 the callback hands
 * the data object to handleReportData, and it calls onReportFinished for any non-null response.
 */
package com.lanrato.riversdk.envreport;

import android.content.Context;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.privacy.GamePrivacyProcesser;
import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class GlobalEnvReportTask extends BaseTask {
    private static final String TAG = "GlobalEnvReportTask";

    @Override
    public void reportEnvToServer(final Context context, Map<String, Object> params) {
        LogHelper.d(TAG, "reportEnvToServer context=" + context + " params=" + params);
        String url = ApiUrlProvider.getInstance().getUrl(11, GlobalApiPaths.HARDWARE_REPORT);
        // Writes into the caller's map, so it must run before RequestEntity.obtain reads params.
        appendDmaType(context, params);
        JsonCallback<JSONObject> callBack =
                new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackError(String error) {
                        LogHelper.e(TAG, "device information report error :" + error);
                    }

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.w(TAG, "device information report callbackSuccess result:" + StringUtils.valueOf(result));
                        // A null result skips onReportFinished, and callbackError never calls it
                        // either.
                        if (result != null) {
                            int resultCode = result.optInt("result");
                            String msg = result.optString("msg");
                            if (resultCode == 1) {
                                LogHelper.i(TAG, "device information report Success!");
                                // optJSONObject returns null when data is missing or is not an
                                // object, so handleReportData can receive null.
                                JSONObject data = result.optJSONObject("data");
                                handleReportData(data);
                            } else {
                                LogHelper.i(TAG, "device information report fail msg = " + msg);
                            }
                            onReportFinished(context);
                        }
                    }
                };
        HttpClient.getInstance().request(context, url, RequestEntity.obtain(params), 1, callBack);
    }

    /**
     * A dmaType already supplied by the caller wins. Otherwise the stored value is sent, except
     * that a stored "2" becomes "3" when the privacy rule is neither 0 nor 6. For example, "2"
     * with rule 1 sends "3", "2" with rule 6 sends "2", and any other stored value passes through
     * unchanged.
     */
    @Override
    public void appendDmaType(Context context, Map<String, Object> params) {
        if (params.containsKey("dmaType")) {
            return;
        }
        String dmaType = GlobalLoginDao.getInstance().getDmaType(context);
        int privacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(context);
        LogHelper.d(TAG, "privacyRule:" + privacyRule);
        if (GamePrivacyProcesser.DMA_TYPE_ADS.equals(dmaType) && privacyRule != GamePrivacyProcesser.RULE_DMA
                && privacyRule != GamePrivacyProcesser.RULE_NONE) {
            LogHelper.d(TAG, "SET    dmaType:3");
            dmaType = "3";
        }
        params.put("dmaType", dmaType);
    }
}
