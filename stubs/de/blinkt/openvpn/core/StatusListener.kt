// Stand-in for the OpenVPN engine's StatusListener, set up from App.onCreate.
package de.blinkt.openvpn.core

import android.content.Context

/**
 * Engine set-up: the status begins as "no process", with no listeners, and the profile store is loaded.
 */
class StatusListener {
    fun init(context: Context) {
        VpnStatus.reset()
        ProfileManager.getInstance(context)
    }
}
