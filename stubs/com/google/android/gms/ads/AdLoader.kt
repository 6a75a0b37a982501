// Stand-in for the Google Mobile Ads SDK's AdLoader and its builder.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

/** There is no ad service: [loadAd] hands a placeholder ad to the native-ad listener, on the main looper. */
class AdLoader(private val onNativeAd: ((UnifiedNativeAd) -> Unit)?) {
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { onNativeAd?.invoke(UnifiedNativeAd("Sample ad", "This is a placeholder ad.", "Open")) }
    }

    /** Options and the failure listener are accepted; no load fails. */
    class Builder(context: Context, adUnitId: String) {
        private var onNativeAd: ((UnifiedNativeAd) -> Unit)? = null

        fun forUnifiedNativeAd(listener: (UnifiedNativeAd) -> Unit) = apply { onNativeAd = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        /**
         * Drops the listener in this stub, so onAdFailedToLoad never runs; the SDK calls it on a
         * failed load.
         */
        fun withAdListener(listener: AdListener) = this
        fun build() = AdLoader(onNativeAd)
    }
}
