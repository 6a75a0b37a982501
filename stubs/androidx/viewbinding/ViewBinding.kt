// Stand-in for androidx.viewbinding's ViewBinding (not in Maven Central), used by Balloon's
// generated binding classes.
package androidx.viewbinding

import android.view.View

/**
 * A binding of an inflated layout; [getRoot] is its outermost view.
 */
interface ViewBinding {
    fun getRoot(): View
}
