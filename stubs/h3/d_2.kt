// Stand-in for the Google Mobile Ads SDK's AdLoader (shrunk to h3.d_2) and its builder.
package h3

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.g_2

/** There is no ad service: [a] hands a placeholder ad to the native-ad listener, on the main looper. */
class d_2(private val onNativeAd: ((g_2) -> Unit)?) {
    fun a(request: e_2) {
        Handler(Looper.getMainLooper()).post { onNativeAd?.invoke(g_2("Sample ad", "This is a placeholder ad.", "Open")) }
    }

    /** Options and the failure listener are accepted; no load fails. */
    class a_2(context: Context, adUnitId: String) {
        private var onNativeAd: ((g_2) -> Unit)? = null

        fun e(listener: (g_2) -> Unit) = apply { onNativeAd = listener }
        fun g(options: j3.b_2) = this
        fun f(listener: c_2) = this
        fun a() = d_2(onNativeAd)
    }
}
