package com.lanrato.riversdk.logincache

import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.util.FileUtils

/**
 * The switches of the SDK's offline stores, and the front of the login cache: the last login reply
 * of each type, kept in a file by LoginFileCacheUtils and served while it is not expired.
 */
object DataStoreHelper {
    private const val TAG = "DataStoreHelper"

    /** The datastore of business events is on; nothing in the SDK turns it off. */
    fun isDatastoreEnabled(): Boolean = true

    /** The game runs the leisure login (manifest meta-data RiverSDK.LeisureMode). */
    val isLeisureMode: Boolean
        get() = SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.LeisureMode", false)

    private val context: Context
        get() = RiverSDKApplicationProxy.getContext()

    /** The cached login of this type for this account id, or null when none is or it expired. */
    fun getLoginCache(type: UserType?, uniqueId: String?): LoginCache? {
        if (type == null) return null
        val cache = LoginFileCacheUtils.getLoginCacheSync(context, type) ?: return null
        if (cache.loginUniqueId != uniqueId || cache.isExpired) {
            LogHelper.i(TAG, "no usable cache for $type: expired=${cache.isExpired}")
            return null
        }
        return cache
    }

    /** Records that the cache stood in for a login that failed with errorMsg. */
    fun markCacheUsed(uniqueId: String?, type: UserType?, errorMsg: String?, cache: LoginCache) {
        LogHelper.i(TAG, "login cache of $type used for $uniqueId: $errorMsg")
        RiverDataMonitor.getInstance().trackEvent("login_cache", "used",
            mapOf("userType" to type.toString(), "error" to errorMsg.toString(), "timestamp" to cache.timestamp))
    }

    /** The types with a cached login of this user id. */
    fun getLoginCacheTypes(userId: String?): List<UserType> = UserType.values().filter {
        val cache = LoginFileCacheUtils.getLoginCacheSync(context, it)
        cache != null && cache.loginResult.optJSONObject("data")?.optString("UID") == userId
    }

    fun toCacheTypesString(types: List<UserType>): String? = types.joinToString(",") { it.name }

    fun hasLoginCache(type: UserType): Boolean = LoginFileCacheUtils.getLoginCacheSync(context, type) != null

    fun removeLoginCache(context: Context, type: UserType) {
        // At once, so the types still cached are known right after.
        FileUtils.delete(LoginFileCacheUtils.getFilePath(context, type))
    }
}
