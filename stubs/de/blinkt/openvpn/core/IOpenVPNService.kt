// Stand-in for the OpenVPN engine's AIDL interface IOpenVPNService (binder of OpenVPNService).
package de.blinkt.openvpn.core

import android.os.Binder
import android.os.IBinder

/**
 * Calls on the running OpenVPNService. Both stop the connection; each returns whether one was
 * running.
 */
interface IOpenVPNService {
    fun e0(replaceConnection: Boolean): Boolean
    fun I7(stopVpn: Boolean): Boolean

    /** The binder OpenVPNService hands out; same process only. */
    abstract class Stub : Binder(), IOpenVPNService {
        companion object {
            @JvmStatic
            fun asInterface(binder: IBinder?): IOpenVPNService? = binder as? IOpenVPNService
        }
    }
}
