/*
 * Hands StoreRequestUtils this store's submit path and V5 callback path for building order URLs.
 */
package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.global.config.GlobalApiPaths;

/** ONE store orders. */
public class OneStoreRequestUtils extends StoreRequestUtils {
    public OneStoreRequestUtils() {
        super(GlobalApiPaths.ONE_STORE_SUBMIT, GlobalApiPaths.ONE_STORE_CALLBACK_V5);
    }
}
