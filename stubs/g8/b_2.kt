// Stand-in for the Spotlight tour library's RoundedRectangle shape (shrunk to g8.b_2).
package g8

import android.graphics.Path
import android.graphics.RectF

/**
 * A [width] × [height] pixel rectangle with corners of [radius] pixels.
 */
class b_2(private val height: Int, private val width: Int, private val radius: Float) : c_2 {
    override fun addTo(path: Path, centerX: Float, centerY: Float) {
        val rect = RectF(
            centerX - width / 2f, centerY - height / 2f,
            centerX + width / 2f, centerY + height / 2f
        )
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }
}
