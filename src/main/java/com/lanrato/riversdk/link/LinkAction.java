package com.lanrato.riversdk.link;

import android.app.Activity;
import android.os.Bundle;

/**
 * How a custom dialog opens its links.
 */
public interface LinkAction {
    void openBrowser(Activity activity, String url, boolean needToken, boolean needParamSuffix);

    void openWebview(Activity activity, String url, boolean needToken, boolean needParamSuffix, Bundle bundle);
}
