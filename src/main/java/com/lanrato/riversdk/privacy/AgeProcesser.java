/*
 * Link in a privacy popup handler chain that may show an age classification dialog. It does so
 * only when the app language is "ko-KR", the bound account's Korea age level is 15 or more, and
 * the login DAO reports the dialog should show. While the dialog is open the handler returns 2,
 * and its AgeCallback methods later resume the chain through dispatchNext: 0 when the age is met,
 * 1 when it is not. In every other case the request goes straight to the next handler.
 */
package com.lanrato.riversdk.privacy;

import android.app.Activity;

import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.popup.PrivacyPopupHandler;
import com.lanrato.riversdk.popup.PrivacyPopupRequest;
import com.lanrato.riversdk.consent.AgeCallback;
import com.lanrato.riversdk.global.view.AgeClassificationDialog;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.account.BindInfoStore;

/**
 * 年龄分级处理者
 */
public class AgeProcesser extends PrivacyPopupHandler implements AgeCallback {

    public AgeProcesser(Activity activity, PrivacyPopupHandler nextHandler) {
        super(activity,nextHandler);
    }

    @Override
    protected int handleRequest(PrivacyPopupRequest request) {
        String appLanguage = UserInformation.getInstance().getAppLanguage();
        String ageLevel = BindInfoStore.getInstance().getBindInfo(activity).getKoreaAgeLevel();
        int requiredAge = 0;
        try {
            // A null or non-numeric level leaves requiredAge at 0, which never reaches the
            // threshold. For example, "18" parses to 18 and qualifies, while "abc" throws, is
            // logged, and stays at 0.
            requiredAge = ageLevel != null ? Integer.parseInt(ageLevel) : 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        //韩语下年龄分级不低于15，尝试请求年龄弹框
        if ("ko-KR".equals(appLanguage) && requiredAge >= 15){
            boolean isShow = GlobalLoginDao.getInstance().isShowAgeClassificationDialog(activity);
            //判断年龄弹框是否需要展示，需要则展示
            if(isShow){
                AgeClassificationDialog dialog = new AgeClassificationDialog(activity,this);
                dialog.show();
                return 2;
            }else {
                return super.handleRequest(request);
            }
        }else {
            return super.handleRequest(request);
        }
    }

    @Override
    public void satifyRequiredAge() {
        // The DAO's age-dialog setting is written with 2 before the chain resumes with result 0.
        GlobalLoginDao.getInstance().setShowAgeClassificationDialog(activity,2);
        dispatchNext(request,0);
    }

    @Override
    public void underRequiredAge() {
        // Resumes the chain with result 1 and leaves the DAO setting unchanged.
        dispatchNext(request,1);
    }

}
