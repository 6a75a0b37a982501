// Stand-in for the Spotlight tour library's Spotlight (shrunk to e8.c_2) and its builder.
package e8

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * A tour over the activity's window: [m] lays a layer in [backgroundColor] over the decor view
 * (fading in over [duration] ms) and shows the first target, [k] moves to the next target or
 * finishes after the last, [i] removes the layer. Each target's anchor is left undimmed in its
 * shape and its overlay view is shown on the layer.
 */
class c_2(
    private val activity: Activity,
    private val targets: List<e_2>,
    private val backgroundColor: Int,
    private val duration: Long,
    private val interpolator: TimeInterpolator,
    private val listener: e8.a_2?
) {
    private var layer: Layer? = null
    private var current = -1

    /** Starts the tour; does nothing when it is already running. */
    fun m() {
        if (layer != null) return
        val decor = activity.window?.decorView as? ViewGroup ?: return
        val l = Layer(activity, backgroundColor)
        decor.addView(l, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        l.alpha = 0f
        l.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
        layer = l
        listener?.a()
        show(0)
    }

    /** Leaves the current target and shows the next one, or finishes after the last. */
    fun k() {
        if (layer == null) return
        val next = current + 1
        leaveCurrent()
        show(next)
    }

    /** Ends the tour; does nothing when it is not running. */
    fun i() {
        val l = layer ?: return
        leaveCurrent()
        layer = null
        l.animate().cancel()
        (l.parent as? ViewGroup)?.removeView(l)
        listener?.b()
    }

    private fun show(index: Int) {
        val l = layer ?: return
        if (index >= targets.size) {
            i()
            return
        }
        val target = targets[index]
        current = index
        target.overlay?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
            l.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        l.target = target
        l.invalidate()
        target.listener?.a()
    }

    private fun leaveCurrent() {
        if (current < 0) return
        val target = targets[current]
        current = -1
        target.overlay?.let { overlay -> (overlay.parent as? ViewGroup)?.removeView(overlay) }
        layer?.target = null
        target.listener?.b()
    }

    /** The dimmed layer, with a hole in the current target's shape over its anchor. */
    private class Layer(context: Context, color: Int) : FrameLayout(context) {
        var target: e_2? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = color }
        private val path = Path()
        private val layerPos = IntArray(2)
        private val anchorPos = IntArray(2)

        init {
            setWillNotDraw(false)
            isClickable = true
        }

        override fun onDraw(canvas: Canvas) {
            path.reset()
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            val anchor: View? = target?.anchor
            if (anchor != null) {
                getLocationInWindow(layerPos)
                anchor.getLocationInWindow(anchorPos)
                target?.shape?.addTo(
                    path,
                    anchorPos[0] - layerPos[0] + anchor.width / 2f,
                    anchorPos[1] - layerPos[1] + anchor.height / 2f
                )
            }
            canvas.drawPath(path, paint)
        }
    }

    class a_2(private val activity: Activity) {
        private var targets: List<e_2> = emptyList()
        private var colorRes = 0
        private var duration = 1000L
        private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)
        private var listener: e8.a_2? = null

        fun f(targets: List<e_2>): a_2 = apply { this.targets = ArrayList(targets) }
        fun c(colorRes: Int): a_2 = apply { this.colorRes = colorRes }
        fun d(duration: Long): a_2 = apply { this.duration = duration }
        fun b(interpolator: TimeInterpolator): a_2 = apply { this.interpolator = interpolator }
        fun e(listener: e8.a_2): a_2 = apply { this.listener = listener }

        /** Builds the tour; without a colour the layer is a 80 % black. */
        fun a(): c_2 {
            val color = if (colorRes != 0) ContextCompat.getColor(activity, colorRes) else 0xCC000000.toInt()
            return c_2(activity, targets, color, duration, interpolator, listener)
        }
    }
}
