// Stand-in for the Google Mobile Ads SDK's AdRequest and its builder.
package com.google.android.gms.ads

/** A request for an ad; the stand-in SDK needs nothing in it. */
class AdRequest {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
