// Stand-in for the Google Mobile Ads SDK's NativeAdOptions (shrunk to j3.b_2) and its builder.
package j3

/** Options for native ads: the [videoOptions] to use. */
class b_2(val videoOptions: h3.u_2?) {
    class a_2 {
        private var videoOptions: h3.u_2? = null

        fun f(videoOptions: h3.u_2) = apply { this.videoOptions = videoOptions }
        fun a() = b_2(videoOptions)
    }
}
