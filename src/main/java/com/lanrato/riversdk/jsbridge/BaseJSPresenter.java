package com.lanrato.riversdk.jsbridge;

import android.app.Activity;

import com.lanrato.riversdk.globalpurchase.GlobalPurchaseBusinessImpl;
import com.lanrato.riversdk.util.ActivityUtils;

/**
 * Base of the native half of a page's JS bridge.
 */
public class BaseJSPresenter {

    /** The store purchase that a page's recharge opens. */
    protected GlobalPurchaseBusinessImpl purchaseBusiness = new GlobalPurchaseBusinessImpl();

    public interface FinishListener {
        void onFinished(String methodName, String params);
    }

    /** Closes the page's activity. */
    public void closeWebView(Activity activity) {
        if (ActivityUtils.isValid(activity)) {
            activity.finish();
        }
    }
}
