// Stand-in for the Google Mobile Ads SDK's VideoOptions and its builder.
package com.google.android.gms.ads

/** Video settings for native ads; the stand-in's placeholder ads have no video. */
class VideoOptions {
    class Builder {
        fun build(): VideoOptions = VideoOptions()
    }
}
