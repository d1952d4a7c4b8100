package com.lanrato.riversdk.popup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The server-driven popups. The "sdkPopup" config names the page ("url", a path of the web host)
 * each trigger shows with its action id and event; the page closes the popup
 * (onScreenClosed) and may hide it for some days (hideWithinDays).
 */
public class PopupManager {
    private static final String TAG = "PopupManager";
    private static final String SP_FILE = "RIVERSDK_POPUP_SP";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final PopupManager INSTANCE = new PopupManager();

    private JSONObject popInfo;
    private String shownActionId;
    private Runnable onClosed;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, JSONObject popInfo) {
        if (popInfo != null) {
            this.popInfo = popInfo;
        }
    }

    /** What the popups add to the SDK's requests: the popup that is showing. */
    public Bundle buildParams() {
        Bundle bundle = new Bundle();
        if (shownActionId != null) {
            bundle.putString("popupShowing", shownActionId);
        }
        return bundle;
    }

    public void showPopup(Activity activity, String tcaActionId, String eventName, String eventValue) {
        if (popInfo == null) {
            LogHelper.w(TAG, "no popup config for " + tcaActionId);
            return;
        }
        show(activity, popInfo.optString("url"), tcaActionId, eventName, eventValue, null);
    }

    /** Opens the popup's page unless the player hid it; onClosed runs when it closes. */
    public void show(Activity activity, String path, String tcaActionId, String eventName, String eventValue, Runnable onClosed) {
        long hiddenUntil = PrefsHelper.INSTANCE.get(activity, SP_FILE, tcaActionId, 0L);
        if (System.currentTimeMillis() < hiddenUntil || !ActivityUtils.isValid(activity)) {
            LogHelper.i(TAG, "popup " + tcaActionId + " not shown");
            if (onClosed != null) {
                onClosed.run();
            }
            return;
        }
        shownActionId = tcaActionId;
        this.onClosed = onClosed;
        String url = Uri.parse(ApiUrlProvider.getInstance().getUrl(1, path)).buildUpon()
                .appendQueryParameter("tcaActionId", tcaActionId)
                .appendQueryParameter("eventName", eventName)
                .appendQueryParameter("eventValue", eventValue).build().toString();
        RiverDataMonitor.getInstance().trackEvent("sdk_popup", "show_" + tcaActionId);
        // The page gets the popup's bridge (GlobalSDKPopupJSMethod) for this trigger.
        Bundle trigger = new Bundle();
        trigger.putString("tcaActionId", tcaActionId);
        trigger.putString("eventName", eventName);
        trigger.putString("eventValue", eventValue);
        BrowserLauncher.openUrl(activity, SessionUrlBuilder.buildSessionUrl(url), trigger);
    }

    /** The page closed: the popup's waiting work goes on. */
    public void onScreenClosed() {
        shownActionId = null;
        Runnable closed = onClosed;
        onClosed = null;
        if (closed != null) {
            closed.run();
        }
    }

    /** What the legacy popup page reads at its start: the popup config and the one showing. */
    public String getPopupParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("result", "1").put("popInfo", popInfo == null ? new JSONObject() : popInfo)
                    .put("tcaActionId", shownActionId == null ? "" : shownActionId);
        } catch (JSONException e) {
            LogHelper.w(TAG, "popup params " + e);
        }
        return params.toString();
    }

    /** The popup page finished; unless the page refused the close, its window closes. */
    public void onWindowFinished(Context context, SDKWebView webView, boolean refusedClosed) {
        RiverDataMonitor.getInstance().trackEvent("sdk_popup", (refusedClosed ? "refused_" : "finished_") + shownActionId);
        if (!refusedClosed && context instanceof Activity) {
            ((Activity) context).finish();
            onScreenClosed();
        }
    }

    /** The page reports that the player saw it. */
    public void notifyVisit(String params) {
        RiverDataMonitor.getInstance().trackEvent("sdk_popup", "visit_" + shownActionId,
                Collections.singletonMap("params", String.valueOf(params)));
    }

    /** The player chose (hide) not to see the listed popups ("a,b", their action ids) again for days. */
    public void hideWithinDays(Context context, boolean hide, int days, String popupIds, String eventName) {
        long until = hide ? System.currentTimeMillis() + days * DAY_MS : 0L;
        for (String tcaActionId : popupIds.split(",")) {
            PrefsHelper.INSTANCE.set(context, SP_FILE, tcaActionId.trim(), until);
            LogHelper.i(TAG, "popup " + tcaActionId + " of " + eventName + " hidden until " + until);
        }
    }
}
