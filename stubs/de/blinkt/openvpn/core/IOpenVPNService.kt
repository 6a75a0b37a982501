// Stand-in for the OpenVPN engine's AIDL interface IOpenVPNService (binder of OpenVPNService).
package de.blinkt.openvpn.core

import android.os.Binder
import android.os.IBinder

/** Both calls stop the connection; [stopVPN] returns whether one was running. */
interface IOpenVPNService {
    fun stopVPN(replaceConnection: Boolean): Boolean
    fun userPause(shouldBePaused: Boolean)

    /** Same process only. */
    abstract class Stub : Binder(), IOpenVPNService {
        companion object {
            /**
             * Other binders give null, while AIDL's generated asInterface returns a proxy.
             */
            @JvmStatic
            fun asInterface(binder: IBinder?) = binder as? IOpenVPNService
        }
    }
}
