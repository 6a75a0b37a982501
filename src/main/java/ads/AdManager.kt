package ads

import android.content.Context
import android.util.Log
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.formats.g_2
import config.PerApp
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/** Hands out the native ad loader and the interstitials; a close goes to the current callback. */
class AdManager private constructor(private val context: Context) {
    private var interstitialAd: h3.l_2? = null
    private var callback: AdCallback? = null

    fun nativeBuilder(slot: Int) = h3.d_2.a_2(context, "native-unit-$slot")

    fun populateNativeAd(ad: g_2, view: UnifiedNativeAdView) {
        listOf(R.id.ad_headline to ad.headline, R.id.ad_body to ad.body, R.id.ad_call_to_action to ad.callToAction)
            .forEach { (id, text) -> view.findViewById<TextView>(id)?.text = text }
        view.setNativeAd(ad)
    }

    fun showAd(n: Int) {
        Log.d("vtest", "loading interstitial $n")
        val ad = h3.l_2(context, "interstitial-unit-$n")
        ad.setAdListener(object : h3.c_2() {
            override fun onAdClosed() {
                callback?.onAdClosed()
            }
        })
        interstitialAd = ad
        ad.a(h3.e_2.a_2().d())
    }

    fun interstitial() = interstitialAd

    fun setCallback(callback: AdCallback) {
        this.callback = callback
    }

    companion object : PerApp<AdManager>(::AdManager)
}
