package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import libv2ray.V2RayCore
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.EConfigType
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MmkvManager

/**
 * Drives the V2Ray core for the selected server: starts the VPN service, builds the server's
 * config JSON, and keeps whether the core runs.
 */
object V2RayServiceManager {
    @Volatile
    var isRunning = false
        private set

    fun startV2Ray(context: Context) {
        if (MmkvManager.decodeSelectedServer() == null) {
            Log.d("vtest", "no selected server")
            return
        }
        Log.d("vtest", "starting v2 service")
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    /** Runs the core on the selected server's config; false when there is none or it fails. */
    fun startCore(): Boolean {
        val json = buildConfig()
        if (json.isNullOrBlank()) {
            Log.d("vtest", "no config for selected server")
            return false
        }
        if (isRunning) {
            stopCore()
        }
        isRunning = try {
            V2RayCore.start(json)
        } catch (e: Exception) {
            Log.d("vtest", "core start failed: ${e.message}")
            false
        }
        Log.d("vtest", "core running : $isRunning")
        return isRunning
    }

    fun stopCore() {
        try {
            V2RayCore.stop()
        } catch (e: Exception) {
            Log.d("vtest", "core stop failed: ${e.message}")
        }
        isRunning = false
    }

    /** CUSTOM servers run their raw JSON from SERVER_RAW; link servers their parsed config. */
    private fun buildConfig(): String? {
        val guid = MmkvManager.decodeSelectedServer() ?: return null
        val config = MmkvManager.decodeServerConfig(guid) ?: return null
        val raw = if (config.configType == EConfigType.CUSTOM) MmkvManager.decodeServerRaw(guid) else null
        return raw ?: config.fullConfig?.let { Gson().toJson(it) }
    }
}
