// Stand-in for androidx.viewbinding's ViewBindings helper (not in Maven Central), used by
// Balloon's generated binding classes.
package androidx.viewbinding

import android.view.View
import android.view.ViewGroup

object ViewBindings {
    /** The first view with [id] below [rootView]'s children, or null. */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View?, id: Int): T? = (rootView as? ViewGroup)?.run {
        (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewById<T>(id) }
    }
}
