// Stand-in for the Spotlight tour library's OnSpotlightListener.
package com.takusemba.spotlight

/**
 * Told when the tour starts ([onStarted]) and ends ([onEnded]).
 */
interface OnSpotlightListener {
    fun onStarted()
    fun onEnded()
}
