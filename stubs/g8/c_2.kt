// Stand-in for the Spotlight tour library's Shape interface (shrunk to g8.c_2).
package g8

import android.graphics.Path

/**
 * The outline of the hole cut into the dimmed layer around a target's anchor.
 */
interface c_2 {
    /** Adds the outline, centred on ([centerX], [centerY]), to [path]. */
    fun addTo(path: Path, centerX: Float, centerY: Float)
}
