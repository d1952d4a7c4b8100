/*
 * Caches product details by product id in two tiers: a static in-memory map and string entries
 * stored through PrefsHelper under FILE_NAME_KEY. Each tier is switched on or off by flags in
 * PurchaseSettings. Saves stamp every entry with the current time. Loads return null when the tier
 * is off, the id is empty, the entry fails isValid, or the entry is older than that tier's expire
 * time. In the last two cases the entry is also evicted. The map is static, so all callers share
 * it.
 */
package com.lanrato.riversdk.purchase;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.util.PrefsHelper;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.config.PurchaseSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCache {
    public static final String TAG = "ProductCacheUtils";
    private static final String FILE_NAME_KEY = "RIVERSDK_PURCHASE_INFO_FILE_NAME";
    /**
     * Keyed by product id, so a later save for the same id replaces the earlier entry.
     */
    private static final Map<String, PurchaseProductDetails> memoryCache = new HashMap<>();

    public static synchronized void saveMemoryList(PurchaseSettings purchaseSettings, List<PurchaseProductDetails> productDetailsList) {
        // The global cache flag is checked first and the memory flag afterwards, so both must be
        // on for anything to be stored.
        if (!purchaseSettings.isCacheEnabled()) {
            LogHelper.d(TAG, "saveProductDetailsList 未开启缓存!!");
            return;
        }
        if (null == productDetailsList || productDetailsList.isEmpty()) {
            return;
        }
        if (purchaseSettings.isMemoryCacheEnabled()) {
            for (PurchaseProductDetails productDetails : productDetailsList) {
                // Every entry is stamped inside the loop, and loadFromMemory later measures the
                // entry's age from this stamp. If the list holds the same id twice, only the last
                // one is kept.
                productDetails.setTimestamp(System.currentTimeMillis());
                memoryCache.put(productDetails.getProductId(), productDetails);
            }
        }
    }

    /**
     * 从缓存内存中根据productId获取商品信息
     *
     * @param productId        只有productId才能唯一标识商品信息
     */
    public static PurchaseProductDetails loadFromMemory(PurchaseSettings purchaseSettings, String productId) {
        if (!purchaseSettings.isMemoryCacheEnabled()) {
            LogHelper.d(TAG, "getProductDetailsFromMemory 未开启内存缓存!!");
            return null;
        }
        // An empty id counts as a miss without touching the map.
        PurchaseProductDetails productDetails = StringUtils.isEmpty(productId) ? null : memoryCache.get(productId);
        if (productDetails == null) {
            LogHelper.w(TAG, "getProductDetailsFromMemory details is null!!");
            return null;
        }
        LogHelper.d(TAG, "getProductDetailsFromMemory details:" + StringUtils.toJsonString(productDetails));
        if (!productDetails.isValid()) {
            LogHelper.w(TAG, "getProductDetailsFromMemory details is invalid!!");
            memoryCache.remove(productId);
            return null;
        }
        long currentTs = System.currentTimeMillis();
        // A zero timestamp never expires. Example: an entry stamped at 1000 ms with a memory
        // expire time of 600000, read at 700000 ms, has an age of 699000. That is more than
        // 600000, so the entry is removed and null is returned.
        if (productDetails.getTimestamp() != 0 &&  currentTs - productDetails.getTimestamp() > purchaseSettings.getMemoryExpireTime()) {
            LogHelper.w(TAG, "getProductDetailsFromMemory details is expired!!");
            memoryCache.remove(productId);
            return null;
        }
        return productDetails;
    }

    /**
     * 从缓存文件中根据productId获取商品信息
     *
     * @param productId        只有productId才能唯一标识商品信息
     */
    public static PurchaseProductDetails loadFromFile(Context context, PurchaseSettings purchaseSettings, String productId) {
        if (!purchaseSettings.isFileCacheEnabled()) {
            LogHelper.d(TAG, "getProductDetailsFromFile 未开启文件缓存!!");
            return null;
        }
        if (StringUtils.isEmpty(productId) || context == null) {
            return null;
        }
        // A missing key comes back as the empty default. Parsing is then skipped and the null
        // check below reports a miss.
        String productDetailsStr = PrefsHelper.getString(context, FILE_NAME_KEY, productId, "");
        PurchaseProductDetails productDetails = null;
        if (StringUtils.isNotEmpty(productDetailsStr)) {
            Gson gson = GsonHolder.getGson();
            try {
                productDetails = gson.fromJson(productDetailsStr, PurchaseProductDetails.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogHelper.e(TAG, "getProductDetailsFromFile parse json error!");
            }
        }
        if (productDetails == null) {
            LogHelper.w(TAG, "getProductDetailsFromFile details is null!!");
            return null;
        }
        LogHelper.d(TAG, "getProductDetailsFromFile details:" + StringUtils.toJsonString(productDetails));
        if (!productDetails.isValid()) {
            LogHelper.w(TAG, "getProductDetailsFromFile details is invalid!!");
            // Eviction writes an empty string instead of deleting the key, and this method treats
            // an empty string the same as an absent one.
            PrefsHelper.putString(context, FILE_NAME_KEY, productId, "");
            return null;
        }
        long currentTs = System.currentTimeMillis();
        if (productDetails.getTimestamp() != 0 &&  currentTs - productDetails.getTimestamp() > purchaseSettings.getFileExpireTime()) {
            LogHelper.w(TAG, "getProductDetailsFromFile details is expired!!");
            PrefsHelper.putString(context, FILE_NAME_KEY, productId, "");
            return null;
        }
        return productDetails;
    }

    /**
     * 将商品信息保存到缓存文件和内存中
     */
    public static void saveToFile(Context context, PurchaseSettings purchaseSettings, String productId, PurchaseProductDetails productDetails) {
        // Saving checks the global cache flag first, then the file and memory flags separately, so
        // either tier can be written without the other.
        if (!purchaseSettings.isCacheEnabled()) {
            LogHelper.d(TAG, "saveProductDetailsToFile 未开启缓存!!");
            return;
        }
        if (StringUtils.isNotEmpty(productId) && productDetails != null && context != null) {
            long currentTime = System.currentTimeMillis();
            // Both tiers get the same timestamp. The file tier stores the object as JSON, while
            // the memory tier stores the caller's object itself.
            productDetails.setTimestamp(currentTime);
            if (purchaseSettings.isFileCacheEnabled()) {
                String cacheValue = GsonHolder.getGson().toJson(productDetails);
                PrefsHelper.putString(context, FILE_NAME_KEY, productId, cacheValue);
            }
            if (purchaseSettings.isMemoryCacheEnabled()) {
                memoryCache.put(productId, productDetails);
            }
        }
    }

}
