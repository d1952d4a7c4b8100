/*
 * Saves and reads one boolean, whether third-party payment is open, in its own preference file
 * through PrefsHelper; reading before any save gives false, meaning closed.
 */
package com.lanrato.riversdk.dao;

import android.content.Context;

import com.lanrato.riversdk.util.PrefsHelper;

/**
 * Keeps the purchase settings the server sends: whether third-party payment is open.
 */
public class PurchaseDao {
    private static final String FILE = "RIVERSDK_PURCHASE_FILE";
    private static final String KEY_THIRD_PAYMENT = "THIRD_PAYMENT_STATUS";

    public void saveThirdPaymentStatus(Context context, boolean open) {
        PrefsHelper.INSTANCE.set(context, FILE, KEY_THIRD_PAYMENT, open);
    }

    public boolean getThirdPaymentStatus(Context context) {
        return PrefsHelper.INSTANCE.get(context, FILE, KEY_THIRD_PAYMENT, false);
    }
}
