// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdView: the frame a native ad is shown in.
package com.google.android.gms.ads.formats

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout holding the views of one native ad; [setNativeAd] ties the ad to it.
 */
class UnifiedNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var nativeAd: UnifiedNativeAd? = null

    fun setNativeAd(ad: UnifiedNativeAd) {
        nativeAd = ad
        contentDescription = ad.headline
    }
}
