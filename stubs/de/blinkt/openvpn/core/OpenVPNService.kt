// Stand-in for the OpenVPN engine's OpenVPNService: a TCP connection to the remote, no tunnel.
package de.blinkt.openvpn.core

import android.content.Intent
import android.net.VpnService
import java.net.InetSocketAddress
import java.net.Socket

/** Reports "CONNECTING", then "CONNECTED" or "NOPROCESS" as a worker's TCP connect ends. */
class OpenVPNService : VpnService() {
    private var socket: Socket? = null

    private val binder = object : IOpenVPNService.Stub() {
        override fun stopVPN(replaceConnection: Boolean) = stop()
        // Pausing ends both the connection and the service here; the engine's service pauses the
        // tunnel and can resume it.
        override fun userPause(shouldBePaused: Boolean) {
            stop()
        }
    }

    override fun onBind(intent: Intent?) = if (intent?.action == START_SERVICE) binder else super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val uuid = intent?.getStringExtra(EXTRA_PROFILE_UUID)
        val p = ProfileManager.getInstance(this).getProfileByUuid(uuid)
        val host = p?.remoteHost ?: return START_NOT_STICKY.also { VpnStatus.updateStateString("NOPROCESS", "no profile") }
        T = false
        close()
        val at = "$host:${p.remotePort}"
        VpnStatus.updateStateString("CONNECTING", at)
        val s = Socket()
        synchronized(this) { socket = s }
        Thread {
            val e = runCatching { s.connect(InetSocketAddress(host, p.remotePort), 3000) }.exceptionOrNull()
            synchronized(this) {
                if (socket !== s) return@Thread // closed meanwhile
                if (e == null) {
                    VpnStatus.updateStateString("CONNECTED", at)
                    VpnStatus.setConnectedVPN(uuid)
                } else {
                    s.close()
                    socket = null
                    VpnStatus.updateStateString("NOPROCESS", e.message)
                }
            }
        }.start()
        return START_NOT_STICKY
    }

    /** Closes the connection; true when one was running. */
    private fun close(): Boolean {
        val s = synchronized(this) { socket.also { socket = null } }
        s?.close()
        return s != null
    }

    private fun stop() = close().also {
        if (it) VpnStatus.updateStateString("NOPROCESS", "stopped")
        stopSelf()
    }

    override fun onDestroy() {
        if (close()) VpnStatus.updateStateString("NOPROCESS", "service destroyed")
        super.onDestroy()
    }

    companion object {
        @JvmField
        var T = false // the app asked to disconnect

        const val START_SERVICE = "de.blinkt.openvpn.START_SERVICE"
        const val EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID"
    }
}
