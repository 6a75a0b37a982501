// Stand-in for the Spotlight tour library's Spotlight (shrunk to e8.c_2) and its builder.
package e8

import android.animation.TimeInterpolator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/** [m] dims the decor view, showing target 0's overlay; [k] the next or ends; [i] ends. */
class c_2 private constructor(private val activity: Activity) {
    private var targets = listOf<e_2>()
    private var color = 0xCC000000.toInt()
    private var duration = 1000L
    private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)
    private var listener: e8.a_2? = null
    private var layer: FrameLayout? = null
    private var current = -1

    fun m() {
        if (layer != null) return
        layer = FrameLayout(activity).apply {
            setBackgroundColor(color)
            isClickable = true
            (activity.window.decorView as ViewGroup).addView(this, -1, -1)
            alpha = 0f
            animate().alpha(1f).setDuration(duration).setInterpolator(interpolator)
        }
        listener?.a()
        show(0)
    }

    fun k() { if (layer != null) show(current + 1) }

    fun i() {
        layer?.let {
            leave()
            layer = null
            it.detach()
            listener?.b()
        }
    }

    private fun show(index: Int) {
        leave()
        val t = targets.getOrNull(index) ?: return i()
        current = index
        t.overlay?.let { it.detach(); layer?.addView(it, -1, -1) }
        t.listener?.a()
    }

    private fun leave() = targets.getOrNull(current)?.run {
        current = -1
        overlay?.detach()
        listener?.b()
    }

    private fun View.detach() = (parent as? ViewGroup)?.removeView(this)

    class a_2(activity: Activity) {
        private val s = c_2(activity)

        fun f(t: List<e_2>) = apply { s.targets = t }
        fun c(res: Int) = apply { s.color = ContextCompat.getColor(s.activity, res) }
        fun d(ms: Long) = apply { s.duration = ms }
        fun b(i: TimeInterpolator) = apply { s.interpolator = i }
        fun e(l: e8.a_2) = apply { s.listener = l }
        fun a() = s
    }
}
