// Stand-in for the Google Mobile Ads SDK's LoadAdError.
package com.google.android.gms.ads

/** Why an ad did not load. */
class LoadAdError(val code: Int, val message: String, val domain: String)
