/*
 * Activity that ends the VPN session. onResume binds to OpenVPNService, and once the binder
 * arrives the activity marks the connected profile disconnected, stops the VPN, pauses it as
 * user-requested and finishes. onPause unbinds, pairing each bind made in onResume.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.IOpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus

class ForceDC : AppCompatActivity() {

    private var vpnService: IOpenVPNService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(cn: ComponentName, iBinder: IBinder) {

            // The binder must be stored before onVpnConnected, since disconnectVpn skips the
            // service calls when vpnService is null.
            setVpnService(this@ForceDC, IOpenVPNService.Stub.asInterface(iBinder))
            Log.d("vtest", "dc from vpn")
            onVpnConnected(this@ForceDC)

        }

        override fun onServiceDisconnected(cn: ComponentName) {

            setVpnService(this@ForceDC, null)

        }
    }

    companion object {

        fun setVpnService(forceDC: ForceDC, vpnService: IOpenVPNService?) {
            forceDC.vpnService = vpnService
        }

        fun onVpnConnected(forceDC: ForceDC) {
            forceDC.disconnectVpn()
        }
    }


    private fun disconnectVpn() {

        Log.d("vtest", "calling dc ---")
        // The profile is marked disconnected whether or not the service calls below run.
        ProfileManager.setConntectedVpnProfileDisconnected(this)
        // disconnect via service
        if (vpnService != null) {

            // A RemoteException is passed to VpnStatus.logException, and finish still runs afterwards.
            try {
                vpnService!!.stopVPN(false)
                vpnService!!.userPause(true)
            } catch (e: RemoteException) {
                VpnStatus.logException(e)
            }

        }

        finish()
    }

    override fun onResume() {
        super.onResume()

        val intent = Intent(this, OpenVPNService::class.java)
        intent.action = "de.blinkt.openvpn.START_SERVICE"
        // BIND_AUTO_CREATE creates the service if it is not already running, so
        // onServiceConnected, and with it the disconnect, still follows.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)

    }

    override fun onPause() {
        unbindService(serviceConnection)
        super.onPause()
    }
}
