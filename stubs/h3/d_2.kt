// Stand-in for the Google Mobile Ads SDK's AdLoader (shrunk to h3.d_2) and its builder.
package h3

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.g_2

/**
 * Loads native ads for one ad unit. There is no ad service: [a] hands one placeholder ad to the
 * native-ad listener, posted on the main looper.
 */
class d_2(
    private val adUnitId: String,
    private val onNativeAd: ((g_2) -> Unit)?,
    private val options: j3.b_2?,
    private val listener: h3.c_2?
) {
    fun a(request: e_2) {
        val ad = g_2("Sample ad", "This is a placeholder ad.", "Open")
        Handler(Looper.getMainLooper()).post { onNativeAd?.invoke(ad) }
    }

    class a_2(private val context: Context, private val adUnitId: String) {
        private var onNativeAd: ((g_2) -> Unit)? = null
        private var options: j3.b_2? = null
        private var listener: h3.c_2? = null

        fun e(listener: (g_2) -> Unit): a_2 = apply { onNativeAd = listener }
        fun g(options: j3.b_2): a_2 = apply { this.options = options }
        fun f(listener: h3.c_2): a_2 = apply { this.listener = listener }
        fun a(): d_2 = d_2(adUnitId, onNativeAd, options, listener)
    }
}
