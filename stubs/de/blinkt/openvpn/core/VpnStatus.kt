// Stand-in for the OpenVPN engine's VpnStatus: the connection state and its listeners.
package de.blinkt.openvpn.core

import android.os.Handler
import android.os.Looper

/**
 * Holds the last state the engine reported ("NOPROCESS" at start) and hands each report to the
 * state listeners on the main looper: at once when reported on the main thread, else posted. A
 * posted report that a newer one has overtaken is dropped. A new state listener is told the
 * current state when it is added.
 */
object VpnStatus {

    interface StateListener {
        fun updateState(state: String?, logMessage: String?, localizedResId: Int, level: j8.b_2?)
        fun setConnectedVPN(uuid: String?)
    }

    interface ByteCountListener {
        fun r(h: h_2?)
    }

    private val stateListeners = ArrayList<StateListener>()
    private val byteCountListeners = ArrayList<ByteCountListener>()
    private var lastState = "NOPROCESS"
    private var lastMessage: String? = ""
    private var reported = 0L
    private var delivered = 0L

    @JvmStatic
    fun c(listener: StateListener) {
        val (state, message) = synchronized(this) {
            if (listener !in stateListeners) stateListeners.add(listener)
            Pair(lastState, lastMessage)
        }
        onMain { listener.updateState(state, message, 0, j8.b_2.of(state)) }
    }

    @JvmStatic
    fun b(listener: ByteCountListener) {
        synchronized(this) { if (listener !in byteCountListeners) byteCountListeners.add(listener) }
    }

    @JvmStatic
    fun D(listener: StateListener) {
        synchronized(this) { stateListeners.remove(listener) }
    }

    @JvmStatic
    fun C(listener: ByteCountListener) {
        synchronized(this) { byteCountListeners.remove(listener) }
    }

    /** Engine start: no process, no listeners. */
    @JvmStatic
    fun reset() {
        synchronized(this) {
            stateListeners.clear()
            byteCountListeners.clear()
            lastState = "NOPROCESS"
            lastMessage = ""
            delivered = ++reported
        }
    }

    /** Stores [state] as the current one and tells the state listeners. */
    @JvmStatic
    fun updateStateString(state: String, message: String?) {
        val seq = synchronized(this) {
            lastState = state
            lastMessage = message
            ++reported
        }
        onMain {
            val listeners = synchronized(this) {
                if (seq < delivered) null else {
                    delivered = seq
                    ArrayList(stateListeners)
                }
            }
            listeners?.forEach { it.updateState(state, message, 0, j8.b_2.of(state)) }
        }
    }

    /** Tells the state listeners which profile has connected. */
    @JvmStatic
    fun setConnectedVPN(uuid: String?) {
        onMain {
            val listeners = synchronized(this) { ArrayList(stateListeners) }
            listeners.forEach { it.setConnectedVPN(uuid) }
        }
    }

    private fun onMain(block: () -> Unit) {
        val main = Looper.getMainLooper()
        if (Looper.myLooper() == main) block() else Handler(main).post { block() }
    }
}
