// Stand-in for the Google Mobile Ads SDK's AdListener.
package com.google.android.gms.ads

/** Told when an ad fails to load ([onAdFailedToLoad]) and when a shown ad is closed. */
open class AdListener {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdClosed() {}
}
