package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.tipdialog.TipDialog;

/**
 * Tells the player why a purchase failed; its button is in the theme colour.
 */
public class PurchaseErrorTipDialog extends TipDialog {

    public enum Type {
        /** The store could not take the payment. */
        PAY_FAILED,
        /** The purchase was made but not delivered yet. */
        DELIVER_FAILED
    }

    public static class Params {
        public String text;
        public String buttonText;
        public int themeColor;
        public Type type;
    }

    public PurchaseErrorTipDialog(Context context, int themeColor, Type type) {
        super(context);
        btnConfirm.setTextColor(themeColor);
    }

    public static void showDialog(Activity activity, Params params) {
        new PurchaseErrorTipDialog(activity, params.themeColor, params.type)
                .setText(params.text)
                .setButtonText(params.buttonText)
                .show();
    }

    public PurchaseErrorTipDialog setText(String text) {
        setContent(text);
        return this;
    }

    public PurchaseErrorTipDialog setButtonText(String buttonText) {
        btnConfirm.setText(buttonText);
        return this;
    }
}
