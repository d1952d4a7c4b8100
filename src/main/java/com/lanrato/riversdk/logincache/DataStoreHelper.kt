package com.lanrato.riversdk.logincache

/**
 * The switches of the SDK's offline stores.
 */
object DataStoreHelper {

    /** The datastore of business events is on; nothing in the SDK turns it off. */
    fun isDatastoreEnabled(): Boolean = true
}
