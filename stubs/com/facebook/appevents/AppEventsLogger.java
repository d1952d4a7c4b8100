/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): app events, logged under "FacebookAppEvents". */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * This stub only writes the purchase to the log; the SDK sends it as an app event.
     */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i("FacebookAppEvents", "fb_mobile_purchase " + amount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
