// Stand-in for the Google Mobile Ads SDK's InterstitialAd.
package com.google.android.gms.ads

import android.content.Context

/** There is no ad service: [loadAd] loads it at once; [show], if loaded, unloads it and reports it closed. */
class InterstitialAd(context: Context, adUnitId: String) {
    var isLoaded = false
        private set
    private var listener: AdListener? = null

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    /**
     * Calls onAdClosed at once here; the SDK waits for the user to close the ad.
     */
    fun show() {
        if (isLoaded) {
            isLoaded = false
            listener?.onAdClosed()
        }
    }

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }
}
