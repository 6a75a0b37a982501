// Stand-in for the Spotlight tour library's Circle shape (shrunk to g8.a_2).
package g8

import android.graphics.Path

/**
 * A circle of [radius] pixels.
 */
class a_2(private val radius: Float) : c_2 {
    override fun addTo(path: Path, centerX: Float, centerY: Float) {
        path.addCircle(centerX, centerY, radius, Path.Direction.CW)
    }
}
