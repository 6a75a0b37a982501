// Stand-in for the OpenVPN engine's log helper (shrunk to de.blinkt.openvpn.core.r_2).
package de.blinkt.openvpn.core

import android.util.Log

/**
 * Logs an exception the engine has caught.
 */
object r_2 {
    @JvmStatic
    fun q(e: Exception) {
        Log.e("vtest", "OpenVPN: ${e.javaClass.simpleName}: ${e.message}", e)
    }
}
