// Stand-in for the Spotlight tour library's Target (shrunk to e8.e_2) and its builder.
package e8

import android.view.View

/**
 * One step of the tour: the [anchor] view to light up, the [shape] of the light, the [overlay]
 * view shown over the dimmed layer, and the [listener] told when the step starts and ends.
 */
class e_2(
    val anchor: View?,
    val shape: g8.c_2,
    val overlay: View?,
    val listener: e8.b_2?
) {
    class a_2 {
        private var anchor: View? = null
        private var shape: g8.c_2 = g8.a_2(100f)
        private var overlay: View? = null
        private var listener: e8.b_2? = null

        fun d(anchor: View): a_2 = apply { this.anchor = anchor }
        fun g(shape: g8.c_2): a_2 = apply { this.shape = shape }
        fun f(overlay: View): a_2 = apply { this.overlay = overlay }
        fun e(listener: e8.b_2): a_2 = apply { this.listener = listener }
        fun a(): e_2 = e_2(anchor, shape, overlay, listener)
    }
}
