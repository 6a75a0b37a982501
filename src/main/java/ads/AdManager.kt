package ads

import android.content.Context
import android.util.Log
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.formats.g_2
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/**
 * Hands out the native ad loader and the interstitials, and forwards an interstitial's close.
 */
class AdManager private constructor(private val context: Context) {

    private var interstitialAd: h3.l_2? = null
    private var callback: AdCallback? = null

    fun nativeBuilder(slot: Int): h3.d_2.a_2 {
        return h3.d_2.a_2(context, nativeUnitId(slot))
    }

    fun populateNativeAd(ad: g_2, view: UnifiedNativeAdView) {
        view.findViewById<TextView>(R.id.ad_headline)?.text = ad.headline
        view.findViewById<TextView>(R.id.ad_body)?.text = ad.body
        view.findViewById<Button>(R.id.ad_call_to_action)?.text = ad.callToAction
        view.setNativeAd(ad)
    }

    /**
     * Loads interstitial n; it becomes interstitial() and reports its close to the current callback.
     */
    fun showAd(n: Int) {
        Log.d("vtest", "loading interstitial $n")
        val ad = h3.l_2(context, interstitialUnitId(n))
        ad.setAdListener(object : h3.c_2() {
            override fun onAdClosed() {
                Log.d("vtest", "interstitial $n closed")
                callback?.onAdClosed()
            }
        })
        interstitialAd = ad
        ad.a(h3.e_2.a_2().d())
    }

    fun interstitial(): h3.l_2? = interstitialAd

    fun setCallback(callback: AdCallback) {
        this.callback = callback
    }

    private fun nativeUnitId(slot: Int) = "native-unit-$slot"

    private fun interstitialUnitId(n: Int) = "interstitial-unit-$n"

    companion object {
        private var instance: AdManager? = null

        /** One instance per application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AdManager {
            val app = context.applicationContext ?: context
            val current = instance
            if (current != null && current.context === app) {
                return current
            }
            return AdManager(app).also { instance = it }
        }
    }
}
