// Stand-in for the OpenVPN engine's set-up helper (shrunk to de.blinkt.openvpn.core.o_2).
package de.blinkt.openvpn.core

import android.content.Context

/**
 * Set-up run from App.onCreate: loads the profile store.
 */
class o_2 {
    fun c(context: Context) {
        j8.f_2.g(context)
    }
}
