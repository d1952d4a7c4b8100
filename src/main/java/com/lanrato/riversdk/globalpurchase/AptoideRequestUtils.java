/*
 * Binds the shared store order flow to this store's fixed submit and callback paths.
 */
package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.global.config.GlobalApiPaths;

/** Aptoide orders. */
public class AptoideRequestUtils extends StoreRequestUtils {
    public AptoideRequestUtils() {
        super(GlobalApiPaths.APTOIDE_SUBMIT, GlobalApiPaths.APTOIDE_CALLBACK);
    }
}
