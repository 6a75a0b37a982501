// Stand-in for the Spotlight tour library's Target and its builder.
package com.takusemba.spotlight

import android.view.View
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

/** One tour step: its [overlay] view and the [listener] told when it starts and ends. */
class Target(val anchor: View?, val shape: Shape, val overlay: View?, val listener: OnTargetListener?) {
    class Builder {
        private var anchor: View? = null
        private var shape: Shape = Circle(100f)
        private var overlay: View? = null
        private var listener: OnTargetListener? = null

        fun setAnchor(anchor: View) = apply { this.anchor = anchor }
        fun setShape(shape: Shape) = apply { this.shape = shape }
        fun setOverlay(overlay: View) = apply { this.overlay = overlay }
        fun setOnTargetListener(listener: OnTargetListener) = apply { this.listener = listener }
        fun build() = Target(anchor, shape, overlay, listener)
    }
}
