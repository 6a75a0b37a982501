// Stand-in for the Spotlight tour library's Target (shrunk to e8.e_2) and its builder.
package e8

import android.view.View

/** One tour step: its [overlay] view and the [listener] told when it starts and ends. */
class e_2(val anchor: View?, val shape: g8.c_2, val overlay: View?, val listener: b_2?) {
    class a_2 {
        private var anchor: View? = null
        private var shape: g8.c_2 = g8.a_2(100f)
        private var overlay: View? = null
        private var listener: b_2? = null

        fun d(anchor: View) = apply { this.anchor = anchor }
        fun g(shape: g8.c_2) = apply { this.shape = shape }
        fun f(overlay: View) = apply { this.overlay = overlay }
        fun e(listener: b_2) = apply { this.listener = listener }
        fun a() = e_2(anchor, shape, overlay, listener)
    }
}
