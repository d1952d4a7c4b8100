/*
 * Supplies the submit and callback paths that StoreRequestUtils turns into this store's order
 * URLs.
 */
package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.global.config.GlobalApiPaths;

/** Samsung orders. */
public class SamsungRequestUtils extends StoreRequestUtils {
    public SamsungRequestUtils() {
        super(GlobalApiPaths.SAMSUNG_SUBMIT, GlobalApiPaths.SAMSUNG_CALLBACK);
    }
}
