package vpn

import android.content.Context
import android.util.Log

/**
 * Keeps the connected flag in SharedPreferences, where the disconnect alarm reads it.
 */
class VpnManager private constructor(private val context: Context) {

    /**
     * Called when a server change asked of AppConfig is done.
     */
    interface Callback {
        fun onFinished()
    }

    /** 1 while connected, else 0. */
    fun getConnectionState(): Int {
        return if (prefs().getBoolean(KEY_CONNECTED, false)) 1 else 0
    }

    fun setConnected(connected: Boolean) {
        Log.d("vtest", "vpn connected flag : $connected")
        prefs().edit().putBoolean(KEY_CONNECTED, connected).commit()
    }

    private fun prefs() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "vpn-state"
        private const val KEY_CONNECTED = "connected"
        private var instance: VpnManager? = null

        /** One instance per application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): VpnManager {
            val app = context.applicationContext ?: context
            val current = instance
            if (current != null && current.context === app) {
                return current
            }
            return VpnManager(app).also { instance = it }
        }
    }
}
