// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd (shrunk to formats.g_2).
package com.google.android.gms.ads.formats

/**
 * A loaded native ad: the texts an ad view shows.
 */
class g_2(val headline: String, val body: String, val callToAction: String)
