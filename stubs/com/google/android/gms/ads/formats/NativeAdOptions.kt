// Stand-in for the Google Mobile Ads SDK's NativeAdOptions and its builder.
package com.google.android.gms.ads.formats

import com.google.android.gms.ads.VideoOptions

/** Options for native ads: the [videoOptions] to use. */
class NativeAdOptions(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null

        fun setVideoOptions(videoOptions: VideoOptions) = apply { this.videoOptions = videoOptions }
        fun build() = NativeAdOptions(videoOptions)
    }
}
