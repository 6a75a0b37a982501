/*
 * Lets a screen learn when an interstitial from AdManager closes.
 */
package ads

/**
 * Told when the shown interstitial is closed.
 */
interface AdCallback {
    fun onAdClosed()
}
