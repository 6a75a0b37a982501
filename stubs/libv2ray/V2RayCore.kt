// Stand-in for the V2Ray core (libv2ray, native): times TCP connects to the config's server.
package libv2ray

import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.Socket

/** Its server: the first outbounds[].settings.vnext[0]; null [host]: stopped. */
object V2RayCore {
    @Volatile private var host: String? = null
    @Volatile private var port = 0

    /** False if the JSON names no server. */
    @JvmStatic
    fun start(configJson: String): Boolean {
        host = null
        val s = runCatching {
            val o = JSONObject(configJson).getJSONArray("outbounds")
            (0 until o.length()).firstNotNullOf { i ->
                o.getJSONObject(i).optJSONObject("settings")?.optJSONArray("vnext")?.takeIf { it.length() > 0 }
            }.getJSONObject(0)
        }.getOrNull()
        val h = s?.optString("address").orEmpty()
        port = s?.optInt("port") ?: 0
        if (h.isEmpty() || port !in 1..65535) return false
        host = h
        return true
    }

    @JvmStatic
    fun stop() { host = null }

    /** ms (>0) of a TCP connect to it, 3 s timeout; 0 on failure or if stopped. */
    @JvmStatic
    fun measureDelay(): Long {
        val h = host ?: return 0
        return runCatching {
            Socket().use {
                val t = System.nanoTime()
                it.connect(InetSocketAddress(h, port), 3000)
                maxOf(1L, (System.nanoTime() - t) / 1_000_000)
            }
        }.getOrDefault(0)
    }
}
