// Stand-in for the Google Mobile Ads SDK's InterstitialAd (shrunk to h3.l_2).
package h3

import android.content.Context
import android.util.Log

/**
 * A full-screen ad for one ad unit. There is no ad service: [a] makes it loaded at once, and [k]
 * "shows" it by reporting it closed straight away.
 */
class l_2(private val context: Context, private val adUnitId: String) {
    private var loaded = false
    private var listener: c_2? = null

    fun a(request: e_2) {
        loaded = true
    }

    fun c(): Boolean = loaded

    /** Shows the ad if it is loaded: it is closed at once and must be loaded again. */
    fun k() {
        if (!loaded) {
            Log.d("vtest", "interstitial shown before it loaded")
            return
        }
        loaded = false
        listener?.onAdClosed()
    }

    fun setAdListener(listener: c_2) {
        this.listener = listener
    }
}
