/*
 * Keeps the trigger config parsed by parseConfig and, when executed, turns it into a Bundle of
 * strings plus the firing event's name and action id, sends it through ServiceSender and reports
 * success to the callback if one is given.
 */
package com.lanrato.riversdk.upload;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.logging.ServiceSender;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * SDK能力中心：日志上报Action. Its trigger sends a log record to the server: the "uploadLog"
 * config's fields and the event that fired it.
 */
public class UploadLogFunction extends BaseAction {
    private JSONObject logInfo;

    public UploadLogFunction(String name) {
        super(name);
    }

    @Override
    public boolean isAvailable() {
        return logInfo != null;
    }

    @Override
    public void parseConfig(int triggerMode, JSONObject triggerInfo, Object data) {
        JSONObject config = parseJson(getTag(), triggerInfo);
        // A null config leaves the earlier logInfo, so availability is not lost once set.
        if (config != null) {
            logInfo = config;
        }
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // Needs logInfo set by parseConfig. Each config value becomes text via optString; for
        // example, 3 becomes "3".
        Bundle log = new Bundle();
        for (Iterator<String> keys = logInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            log.putString(key, logInfo.optString(key));
        }
        // Written after the config fields, so these three keys override any config entry of the
        // same name.
        log.putString("log_type", "sdk_upload_log");
        log.putString("event", trigger.getEventName());
        log.putString("tcaActionId", String.valueOf(trigger.getTcaActionId()));
        ServiceSender.send(context, log);
        if (callback != null) {
            callback.onFinished(1, "success", this, trigger);
        }
    }
}
