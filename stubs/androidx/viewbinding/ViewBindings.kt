// Stand-in for androidx.viewbinding's ViewBindings helper (not in Maven Central), used by
// Balloon's generated binding classes.
package androidx.viewbinding

import android.view.View
import android.view.ViewGroup

/**
 * Looks up views below a binding's root.
 */
object ViewBindings {
    /** The first view with [id] below [rootView]'s children, or null. */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View?, id: Int): T? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<T>(id)
            if (view != null) return view
        }
        return null
    }
}
