/*
 * Supplies brand names: getBrandName always returns a fixed literal, while resolveBrandName reads
 * the configured brand and falls back to BrandUtil's default when that is null or empty.
 */
package com.lanrato.riversdk.global.resource;

import android.text.TextUtils;

import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.util.BrandUtil;

/**
 * 默认的品牌名称处理策略
 */
public class DefaultBrandAdapter extends BrandAdapter {

    @Override
    public String getBrandName() {
        return "examplegames";
    }

    protected String resolveBrandName() {
        String dmBrand = SDKInformation.getInstance().getConfigBrand();
        if (TextUtils.isEmpty(dmBrand)) {
            dmBrand = BrandUtil.getDefaultBrand();
        }
        return dmBrand;
    }
}
