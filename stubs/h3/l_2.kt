// Stand-in for the Google Mobile Ads SDK's InterstitialAd (shrunk to h3.l_2).
package h3

import android.content.Context

/** There is no ad service: [a] loads it at once; [k], if loaded, unloads it and reports it closed. */
class l_2(context: Context, adUnitId: String) {
    private var loaded = false
    private var listener: c_2? = null

    fun a(request: e_2) {
        loaded = true
    }

    fun c() = loaded

    fun k() {
        if (loaded) {
            loaded = false
            listener?.onAdClosed()
        }
    }

    fun setAdListener(listener: c_2) {
        this.listener = listener
    }
}
