// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd.
package com.google.android.gms.ads.formats

/**
 * A loaded native ad: the texts an ad view shows.
 */
class UnifiedNativeAd(val headline: String, val body: String, val callToAction: String)
