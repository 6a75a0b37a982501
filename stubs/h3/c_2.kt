// Stand-in for the Google Mobile Ads SDK's AdListener (shrunk to h3.c_2).
package h3

/** Told when an ad fails to load ([G]) and when a shown ad is closed. */
open class c_2 {
    open fun G(loadAdError: m_2) {}
    open fun onAdClosed() {}
}
