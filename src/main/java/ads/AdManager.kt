/*
 * Builds native ad loaders and interstitials for numbered slots, fills a native ad view, and
 * passes interstitial closes on. showAd replaces the kept interstitial with a new one and starts
 * loading it, and interstitial() returns that latest one for the caller to show. Only one
 * AdCallback is held at a time, so setCallback replaces the previous one.
 */
package ads

import android.content.Context
import android.util.Log
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import config.PerApp
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/** Hands out the native ad loader and the interstitials; a close goes to the current callback. */
class AdManager private constructor(private val context: Context) {
    private var interstitialAd: InterstitialAd? = null
    private var callback: AdCallback? = null

    /**
     * The slot number goes into the ad unit id, so slot 2 gives "native-unit-2".
     */
    fun nativeBuilder(slot: Int) = AdLoader.Builder(context, "native-unit-$slot")

    fun populateNativeAd(ad: UnifiedNativeAd, view: UnifiedNativeAdView) {
        // Views missing from the layout are skipped by the safe call, and a null ad text leaves
        // that view empty.
        listOf(R.id.ad_headline to ad.headline, R.id.ad_body to ad.body, R.id.ad_call_to_action to ad.callToAction)
            .forEach { (id, text) -> view.findViewById<TextView>(id)?.text = text }
        view.setNativeAd(ad)
    }

    fun showAd(n: Int) {
        Log.d("vtest", "loading interstitial $n")
        val ad = InterstitialAd(context, "interstitial-unit-$n")
        ad.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                // The field is read when the ad closes, so a callback set after showAd still gets
                // the close.
                callback?.onAdClosed()
            }
        })
        interstitialAd = ad
        ad.loadAd(AdRequest.Builder().build())
    }

    fun interstitial() = interstitialAd

    fun setCallback(callback: AdCallback) {
        this.callback = callback
    }

    companion object : PerApp<AdManager>(::AdManager)
}
