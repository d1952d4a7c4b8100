/*
 * Supplies two Samsung store rating handlers for the BaseRateHandler chain through its two factory
 * methods. The app-rating handler tries to open the store's in-app rating screen through a
 * samsungapps AppRating URI. It finishes the chain on success, forwards to the next handler on
 * failure, and records a "success" or "fail" tracking event either way. The store handler opens
 * the product detail page and only logs a failure.
 */
package com.lanrato.riversdk.core.score.rate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.tracking.EventData

class SamsungRateHandler(private val eventData: EventData) : BaseRateHandler() {
    companion object {
        const val TAG = "SamsungRateHandler"
    }

    override fun createAppRatingHandler(): BaseRateHandler.Handler = AppRatingHandler(eventData)

    override fun createRateInStoreHandler(): BaseRateHandler.Handler = RateInStoreHandler()

    class AppRatingHandler(private val eventData: EventData) : BaseRateHandler.Handler {
        override fun handle(
            activity: Activity,
            packageName: String,
            chain: BaseRateHandler.Handler.Chain,
        ) {
            // Any exception during launch, such as no activity resolving the URI, yields false.
            // That one flag drives both the chain decision and the tracked status.
            val result = tryOpenAppRating(activity, packageName)
            if (result) {
                chain.finish()
            } else {
                chain.forward()
            }
            // The event is tracked after the chain call, so it records whichever branch was taken.
            BaseRateHandler.trackEvent(eventData, if (result) "success" else "fail")
        }

        private fun tryOpenAppRating(
            activity: Activity,
            packageName: String,
        ): Boolean {
            return try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("samsungapps://AppRating/$packageName")
                activity.startActivity(intent)
                true
            } catch (e: Exception) {
                LogHelper.e(TAG, "Error opening Samsung App Rating, ${e.message}")
                false
            }
        }
    }

    class RateInStoreHandler : BaseRateHandler.Handler {
        override fun handle(
            activity: Activity,
            packageName: String,
            chain: BaseRateHandler.Handler.Chain,
        ) {
            try {
                // Unlike the rating handler, no action is set, so only the URI data is used to
                // resolve the target.
                val intent = Intent()
                intent.data =
                    Uri.parse("samsungapps://ProductDetail/$packageName")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                // This handler never calls the chain, so after it runs the chain is neither
                // finished nor forwarded.
                activity.startActivity(intent)
            } catch (e: Exception) {
                LogHelper.e(TAG, "Error opening Samsung RateInStore, ${e.message}")
            }
        }
    }
}
