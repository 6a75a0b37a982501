package app.feedback

import android.content.Context

class DensityHelper(private val context: Context) {

    // Convert SP to Pixels
    fun spToPx(sp: Int): Float {
        // scaledDensity includes the user's font scale, and the result is not rounded.
        return sp * context.resources.displayMetrics.scaledDensity
    }

    // Convert DP to Pixels
    fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Truncates toward zero: 5dp at density 1.5 is 7.5, which gives 7px.
        return (dp * density).toInt()
    }
}
