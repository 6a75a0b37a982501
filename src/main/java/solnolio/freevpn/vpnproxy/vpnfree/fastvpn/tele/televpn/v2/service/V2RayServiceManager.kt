/*
 * Starts and stops the V2Ray core for the server that MmkvManager has selected, and tracks whether
 * it is running. startV2Ray only launches V2RayVpnService, whose start command calls startCore.
 * stopCore runs from the service's onDestroy and from the receiver's stop request.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import libv2ray.V2RayCore
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.EConfigType
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MmkvManager

/** Runs the V2Ray core on the selected server and keeps whether it runs. */
object V2RayServiceManager {
    /**
     * Volatile so that threads reading it see the latest value; only startCore and stopCore change
     * it.
     */
    @Volatile var isRunning = false
        private set

    fun startV2Ray(context: Context) {
        // With no selected server, no service is started and nothing is reported.
        if (MmkvManager.decodeSelectedServer() != null) {
            context.startService(Intent(context, V2RayVpnService::class.java))
        }
    }

    /** CUSTOM servers run their raw JSON, link servers their parsed config. */
    fun startCore(): Boolean {
        val guid = MmkvManager.decodeSelectedServer() ?: return false
        val config = MmkvManager.decodeServerConfig(guid) ?: return false
        val raw = if (config.configType == EConfigType.CUSTOM) MmkvManager.decodeServerRaw(guid) else null
        // Example: a CUSTOM server with no raw text falls back to its parsed config. With neither,
        // startCore returns false without touching a running core.
        val json = raw ?: config.fullConfig?.let { Gson().toJson(it) } ?: return false
        // A running core is stopped first, so a second start switches servers instead of running
        // two cores.
        if (isRunning) stopCore()
        isRunning = V2RayCore.start(json)
        Log.d("vtest", "core running : $isRunning")
        return isRunning
    }

    fun stopCore() {
        V2RayCore.stop()
        isRunning = false
    }
}
