// Stand-in for the Spotlight tour library's Spotlight and its builder.
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/** [start] dims the decor view, showing target 0's overlay; [next] the next or ends; [finish] ends. */
class Spotlight private constructor(private val activity: Activity) {
    private var targets = listOf<Target>()
    private var color = 0xCC000000.toInt()
    private var duration = 1000L
    private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)
    private var listener: OnSpotlightListener? = null
    private var layer: FrameLayout? = null
    private var current = -1

    fun start() {
        if (layer != null) return
        layer = FrameLayout(activity).apply {
            setBackgroundColor(color)
            isClickable = true
            (activity.window.decorView as ViewGroup).addView(this, -1, -1)
            alpha = 0f
            animate().alpha(1f).setDuration(duration).setInterpolator(interpolator)
        }
        listener?.onStarted()
        show(0)
    }

    fun next() { if (layer != null) show(current + 1) }

    /**
     * Removes the layer at once here, whereas the library fades it out first.
     */
    fun finish() {
        layer?.let {
            leave()
            layer = null
            it.detach()
            listener?.onEnded()
        }
    }

    /**
     * Shows only the overlay on a plain dim layer and ignores anchor and shape, unlike the
     * library, which cuts the shape out at the anchor.
     */
    private fun show(index: Int) {
        leave()
        val t = targets.getOrNull(index) ?: return finish()
        current = index
        t.overlay?.let { it.detach(); layer?.addView(it, -1, -1) }
        t.listener?.onStarted()
    }

    private fun leave() = targets.getOrNull(current)?.run {
        current = -1
        overlay?.detach()
        listener?.onEnded()
    }

    private fun View.detach() = (parent as? ViewGroup)?.removeView(this)

    class Builder(activity: Activity) {
        private val s = Spotlight(activity)

        fun setTargets(t: List<Target>) = apply { s.targets = t }
        fun setBackgroundColorRes(res: Int) = apply { s.color = ContextCompat.getColor(s.activity, res) }
        fun setDuration(ms: Long) = apply { s.duration = ms }
        fun setAnimation(i: TimeInterpolator) = apply { s.interpolator = i }
        fun setOnSpotlightListener(l: OnSpotlightListener) = apply { s.listener = l }
        fun build() = s
    }
}
