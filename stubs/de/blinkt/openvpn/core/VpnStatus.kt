// Stand-in for the OpenVPN engine's VpnStatus: the connection state and its listeners.
package de.blinkt.openvpn.core

import android.os.Handler
import android.os.Looper
import android.util.Log
import de.blinkt.openvpn.core.ConnectionStatus.*

/** Listeners hear states on the main looper, and the current one ("NOPROCESS" at start) when added. */
object VpnStatus {
    interface StateListener {
        fun updateState(state: String?, logMessage: String?, localizedResId: Int, level: ConnectionStatus?)
        fun setConnectedVPN(uuid: String?)
    }

    interface ByteCountListener {
        fun r(h: h_2?)
    }

    private val listeners = LinkedHashSet<StateListener>()
    private var state = "NOPROCESS"
    private var message: String? = ""
    private var reported = 0
    private var delivered = 0

    @JvmStatic
    fun addStateListener(l: StateListener) = onMain { listeners.add(l); tell(l, state, message) }

    @JvmStatic
    fun removeStateListener(l: StateListener) = onMain { listeners.remove(l) }

    // Byte-count listeners are dropped and never hear a count; the engine reports tunnel traffic
    // to them.
    @JvmStatic fun addByteCountListener(l: ByteCountListener) {}

    @JvmStatic fun removeByteCountListener(l: ByteCountListener) {}

    @JvmStatic
    fun reset() {
        onMain { listeners.clear() }
        updateStateString("NOPROCESS", "")
    }

    @JvmStatic
    fun updateStateString(s: String, m: String?) {
        val seq = synchronized(this) { ++reported }
        onMain {
            if (seq > delivered) { // else overtaken
                delivered = seq
                state = s
                message = m
                listeners.toList().forEach { tell(it, s, m) }
            }
        }
    }

    /** Logs an exception the engine has caught. */
    @JvmStatic
    fun logException(e: Exception) {
        Log.e("vtest", "OpenVPN: ${e.javaClass.simpleName}: ${e.message}", e)
    }

    @JvmStatic
    fun setConnectedVPN(uuid: String?) = onMain { listeners.toList().forEach { it.setConnectedVPN(uuid) } }

    // The resource id is always 0, and every other state counts as connecting; the engine gives
    // localized ids and finer levels.
    private fun tell(l: StateListener, s: String, m: String?) = l.updateState(
        s, m, 0, if (s == "CONNECTED") LEVEL_CONNECTED else if (s == "NOPROCESS") LEVEL_NOTCONNECTED else LEVEL_CONNECTING
    )

    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).run { if (looper.isCurrentThread) block() else post(block) }
    }
}
