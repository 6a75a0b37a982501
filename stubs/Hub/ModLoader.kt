// Stand-in for Hub.ModLoader, a mod loader injected into the app's start-up; no mods are bundled.
package Hub

import android.content.Context
import android.util.Log

/**
 * Loads the mods bundled with the app: there are none, so it only says so.
 */
object ModLoader {
    @JvmStatic
    fun Mod(context: Context) {
        Log.d("vtest", "ModLoader: no mods bundled in ${context.packageName}, none loaded")
    }
}
