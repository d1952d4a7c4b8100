package com.lanrato.riversdk.global.floatview;

import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.manager.AdapterProvider;

/**
 * The game helper: the helper page of the UI adapter, shown as the other SDK pages are.
 */
public class GameHelperActivity extends GlobalWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String path = AdapterProvider.getUIAdapter().getHelperPagePath();
        getIntent().putExtra(EXTRA_URL, SessionUrlBuilder.buildSessionUrl(ApiUrlProvider.getInstance().getUrl(1, path)));
        super.onCreate(savedInstanceState);
    }
}
