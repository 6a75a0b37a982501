// Stand-in for the OpenVPN engine's OpenVPNService: instead of a tunnel it holds a TCP
// connection to the profile's remote host:port.
package de.blinkt.openvpn.core

import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Started with [EXTRA_PROFILE_UUID] it reports "CONNECTING", then on a worker thread opens a TCP
 * connection to the profile's remote: "CONNECTED" when it opens, "NOPROCESS" when it fails. Bound
 * with [START_SERVICE] it returns an [IOpenVPNService] whose calls close the connection.
 */
class OpenVPNService : VpnService() {

    private val lock = Any()
    private var worker: Thread? = null
    private var socket: Socket? = null

    private val binder = object : IOpenVPNService.Stub() {
        override fun e0(replaceConnection: Boolean): Boolean = stopTunnel()
        override fun I7(stopVpn: Boolean): Boolean = stopTunnel()
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (intent?.action == START_SERVICE) return binder
        return super.onBind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val uuid = intent?.getStringExtra(EXTRA_PROFILE_UUID)
        val profile = j8.f_2.g(this).getProfileByUuid(uuid)
        val host = profile?.remoteHost
        if (profile == null || host == null) {
            Log.d("vtest", "OpenVPNService: no profile or remote for $uuid")
            VpnStatus.updateStateString("NOPROCESS", "no profile")
            return START_NOT_STICKY
        }
        T = false
        closeTunnel()
        val port = profile.remotePort
        VpnStatus.updateStateString("CONNECTING", "$host:$port")
        val profileUuid = profile.x().toString()
        val thread = Thread { connect(profileUuid, host, port) }
        synchronized(lock) { worker = thread }
        thread.start()
        return START_NOT_STICKY
    }

    private fun connect(uuid: String, host: String, port: Int) {
        val s = Socket()
        try {
            s.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
        } catch (e: IOException) {
            closeQuietly(s)
            synchronized(lock) {
                if (worker !== Thread.currentThread()) return
                worker = null
                VpnStatus.updateStateString("NOPROCESS", e.message)
            }
            return
        }
        synchronized(lock) {
            if (worker !== Thread.currentThread()) {
                closeQuietly(s)
                return
            }
            socket = s
            j8.f_2.setConnectedProfile(this, uuid)
            VpnStatus.updateStateString("CONNECTED", "$host:$port")
            VpnStatus.setConnectedVPN(uuid)
        }
    }

    /** Drops the worker and closes the socket; true when a connection was running. */
    private fun closeTunnel(): Boolean {
        val (thread, s) = synchronized(lock) {
            val running = Pair(worker, socket)
            worker = null
            socket = null
            running
        }
        closeQuietly(s)
        return thread != null || s != null
    }

    private fun stopTunnel(): Boolean {
        val wasRunning = closeTunnel()
        if (wasRunning) VpnStatus.updateStateString("NOPROCESS", "stopped")
        stopSelf()
        return wasRunning
    }

    private fun closeQuietly(s: Socket?) {
        try {
            s?.close()
        } catch (ignored: IOException) {
        }
    }

    override fun onDestroy() {
        if (closeTunnel()) VpnStatus.updateStateString("NOPROCESS", "service destroyed")
        super.onDestroy()
    }

    companion object {
        /** Set when the app asks for a disconnect; a new start clears it. */
        @JvmField
        var T: Boolean = false

        const val START_SERVICE = "de.blinkt.openvpn.START_SERVICE"
        const val EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID"
        private const val CONNECT_TIMEOUT_MS = 3000
    }
}
