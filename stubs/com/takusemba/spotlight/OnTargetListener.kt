// Stand-in for the Spotlight tour library's OnTargetListener.
package com.takusemba.spotlight

/**
 * Told when its target is shown ([onStarted]) and when it is left ([onEnded]).
 */
interface OnTargetListener {
    fun onStarted()
    fun onEnded()
}
