/*
 * Asks the player for an age band and reports the outcome through AgeCallback. show() opens a
 * radio-button selection dialog. An under-age choice leads to an under-age notice, the middle band
 * leads to a parent-agreement prompt, and the top band meets the requirement at once. Each
 * selection and each parent-agreement answer is also sent as a custom_age_classification tracking
 * event.
 */
package com.lanrato.riversdk.global.view;

import android.app.Activity;

import com.lanrato.riversdk.commondialog.DialogDispatcher;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.consent.AgeCallback;
import com.lanrato.riversdk.util.ActivityUtils;

import java.util.HashMap;

import kotlin.Unit;

public class AgeClassificationDialog {
    private Activity activity;
    private AgeCallback callback;

    public AgeClassificationDialog(Activity activity, AgeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        // Nothing is shown or tracked if the activity is no longer alive.
        if (ActivityUtils.isActivityAlive(this.activity)) {
            RiverDataMonitor.getInstance().trackUIShow(AgeClassificationDialog.this);
            showAgeOptions(this.activity);
        }
    }



    /**
     * 显示年龄选择窗口
     * @param activity
     */
    private void showAgeOptions(Activity activity) {
        DialogDispatcher.ActivityHelper.showAgeSelectDialog(activity,group -> {
            // The checked radio id is compared with ids looked up by resource name at run time.
            int checkId = group.getCheckedRadioButtonId();
            String result;
            // 单选的逻辑判断
            if (checkId == ResourceUtils.getResourceId(activity,"rb_under_age")) {
                showUnderAgeConfirm(activity, callback);
                // The result is tracked when the follow-up dialog opens, so it records the
                // selected band, not the player's later answer.
                result = "under_required_age";
            }else if (checkId == ResourceUtils.getResourceId(activity,"rb_between_age")) {
                showBetweenAgeConfirm(activity, callback);
                result = "need_parent_agreement_age";
            }else {
                // If none of the named buttons is checked, for example when the group reports -1
                // for no selection, the callback is not called, yet the event still records
                // adult_age.
                if (checkId == ResourceUtils.getResourceId(activity,"rb_above_age")) {
                    callback.satifyRequiredAge();
                }
                result = "adult_age";
            }
            // 埋点
            RiverDataMonitor.getInstance().trackEvent("custom_age_classification", result, new HashMap());
            // Returns Unit.INSTANCE because the listener is a Kotlin function type that expects a
            // Unit result.
            return Unit.INSTANCE;
        });
    }

    /**
     * 确认是否获得家长同意
     */
    private void showBetweenAgeConfirm(Activity activity, AgeCallback callback) {
        DialogDispatcher.ActivityHelper.showParentAgreementDialog(activity, new DialogDispatcher.AgeConfirmListener() {
            @Override
            public void onConfirm() {
                RiverDataMonitor.getInstance().trackEvent("custom_age_classification", "with_parent_agreement", new HashMap());
                callback.satifyRequiredAge();
            }
        }, new DialogDispatcher.AgeCancelListener() {
            @Override
            public void onCancel() {
                RiverDataMonitor.getInstance().trackEvent("custom_age_classification", "without_parent_agreement", new HashMap());
                // Declining parent agreement ends the same way as being under age.
                callback.underRequiredAge();
            }
        });
    }

    /**
     * 提示未达到要求年龄
     */
    private void showUnderAgeConfirm(Activity activity, AgeCallback callback) {
        DialogDispatcher.ActivityHelper.showUnderAgeDialog(activity, new DialogDispatcher.AgeConfirmListener() {
            @Override
            public void onConfirm() {
                // The under-age notice only offers confirmation, and confirming always ends in
                // underRequiredAge.
                callback.underRequiredAge();
            }
        });
    }
}
