/*
 * Shows a row of server-defined buttons over the current game screen and reports each click. init
 * stores a mode and config, and showGameButton does nothing until that config is non-null. It
 * requests the button list with signed game parameters plus mode, role and server. On a good reply
 * it builds a bar of buttons at the bottom end of the content view. A click sends the same
 * parameters plus the button's id, and opens the button's page if it has one.
 */
package com.lanrato.riversdk.gamebutton;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.util.ActivityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-game buttons: the server's list for the role (gameButton/buttonList) shown over the
 * game; a click is reported (gameButton/clickCallback) and opens the button's page.
 */
public class GameButtonManager {
    private static final String TAG = "GameButtonManager";
    /**
     * Marks the bar in the view tree so that a later show can find and replace it.
     */
    public static final String VIEW_TAG = "riversdk_game_buttons";
    private static final GameButtonManager INSTANCE = new GameButtonManager();

    /**
     * Null until init is called, and showGameButton is a no-op while it stays null.
     */
    private JSONObject config;
    private int mode;

    public static GameButtonManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int mode, JSONObject config) {
        this.mode = mode;
        this.config = config;
    }

    public void showGameButton(Context context) {
        // The bar needs an activity's content view, so a plain context is ignored.
        if (config == null || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        HttpClient.getInstance().request(activity, ApiUrlProvider.getInstance().getUrl(7, GlobalApiPaths.GAME_BUTTON_LIST),
                params(null), new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        JSONObject data = result.optJSONObject("data");
                        // Buttons are shown only when the reply has result 1 and a data object,
                        // and the activity is still valid by the time the reply comes back.
                        // Anything else is only logged.
                        if (result.optInt("result") == 1 && data != null && ActivityUtils.isValid(activity)) {
                            show(activity, data.optJSONArray("buttons"));
                        } else {
                            LogHelper.w(TAG, "no buttons: " + result.optString("msg"));
                        }
                    }

                    @Override
                    public void callbackError(String error) {
                        LogHelper.w(TAG, "button list failed: " + error);
                    }
                });
    }

    /**
     * The same parameters are used for the list request (buttonId null) and for a click report,
     * where buttonId is added.
     */
    private Map<String, String> params(String buttonId) {
        Map<String, String> params = new HashMap<>();
        // The signed game parameters go in first, and the mode, role and server keys are added
        // after them.
        RiverSDKApi.putSignedGameParams(params);
        params.put("mode", String.valueOf(mode));
        // String.valueOf turns the role and server ids into text whatever their type.
        params.put("roleId", String.valueOf(UserInformation.getInstance().getRoleId()));
        params.put("serverId", String.valueOf(UserInformation.getInstance().getServerId()));
        if (buttonId != null) {
            params.put("buttonId", buttonId);
        }
        return params;
    }

    private void show(final Activity activity, JSONArray buttons) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Removes any earlier bar first, so showing the list again replaces the buttons instead of
        // stacking a second bar.
        View old = content.findViewWithTag(VIEW_TAG);
        if (old != null) {
            content.removeView(old);
        }
        LinearLayout bar = new LinearLayout(activity);
        bar.setTag(VIEW_TAG);
        // A missing "buttons" array leaves the loop with nothing to do, and an empty bar is still
        // added.
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            final JSONObject item = buttons.optJSONObject(i);
            Button button = new Button(activity);
            button.setText(item.optString("name"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own JSON item, so a click reports and opens that
                    // button's entry.
                    click(activity, item);
                }
            });
            bar.addView(button);
        }
        // The bar is placed at the bottom end corner, wrapping its buttons.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private void click(final Activity activity, final JSONObject button) {
        // The click report is sent asynchronously. Its result is only logged, and it does not hold
        // back opening the page.
        HttpClient.getInstance().request(activity, ApiUrlProvider.getInstance().getUrl(7, GlobalApiPaths.GAME_BUTTON_CLICK_CALLBACK),
                params(button.optString("id")), new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.i(TAG, "click of " + button.optString("id") + " reported: " + result.optInt("result"));
                    }

                    @Override
                    public void callbackError(String error) {
                        LogHelper.w(TAG, "click not reported: " + error);
                    }
                });
        String url = button.optString("url");
        // optString gives "" when the button has no url, and then no page opens.
        if (!url.isEmpty()) {
            // The button's url is resolved against the API base, wrapped as a session url, then
            // opened.
            BrowserLauncher.openUrl(activity, SessionUrlBuilder.buildSessionUrl(ApiUrlProvider.getInstance().getUrl(1, url)));
        }
    }
}
