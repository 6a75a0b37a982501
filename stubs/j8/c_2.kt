// Stand-in for the OpenVPN engine's start-up hook (shrunk to j8.c_2), called from App.onCreate.
package j8

import de.blinkt.openvpn.core.VpnStatus

/**
 * Engine start-up: the status begins as "no process", with no listeners.
 */
object c_2 {
    @JvmStatic
    fun a() {
        VpnStatus.reset()
    }
}
