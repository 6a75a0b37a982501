/*
 * Keeps one boolean, written through AppConfig.setFlag, and reports it as 1 or 0 through
 * getConnectionState.
 */
package vpn

import android.content.Context
import android.util.Log
import config.PerApp

/** Keeps the connected flag in SharedPreferences, where the disconnect alarm reads it. */
class VpnManager private constructor(private val context: Context) {
    /** Called when a server change asked of AppConfig is done. */
    interface Callback {
        fun onFinished()
    }

    /**
     * Looked up on every access, so each read sees the file's current value.
     */
    private val prefs get() = context.getSharedPreferences("vpn-state", Context.MODE_PRIVATE)

    fun getConnectionState() = if (prefs.getBoolean("connected", false)) 1 else 0

    fun setConnected(connected: Boolean) {
        Log.d("vtest", "vpn connected flag : $connected")
        // commit writes synchronously, so a reader that comes right after sees the new flag.
        prefs.edit().putBoolean("connected", connected).commit()
    }

    companion object : PerApp<VpnManager>(::VpnManager)
}
