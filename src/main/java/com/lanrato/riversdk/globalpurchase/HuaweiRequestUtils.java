/*
 * Gives StoreRequestUtils this store's submit and callback paths; every order URL is built from
 * them.
 */
package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.global.config.GlobalApiPaths;

/** Huawei (HMS) orders. */
public class HuaweiRequestUtils extends StoreRequestUtils {
    public HuaweiRequestUtils() {
        super(GlobalApiPaths.HMS_SUBMIT, GlobalApiPaths.HMS_CALLBACK);
    }
}
