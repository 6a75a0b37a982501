// Stand-in for the V2Ray core (libv2ray, native code): instead of proxying it remembers the
// first outbound server of its config and measures TCP connects to it.
package libv2ray

import org.json.JSONObject
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * [start] reads outbounds[].settings.vnext[0] (address, port) of the first outbound that has one;
 * [measureDelay] times a TCP connect to that server.
 */
object V2RayCore {
    @Volatile private var address: String? = null
    @Volatile private var port = 0
    @Volatile private var running = false

    /** False, and not running, when the JSON is bad or names no outbound server. */
    @JvmStatic
    fun start(configJson: String): Boolean {
        stop()
        val server = try {
            val outbounds = JSONObject(configJson).getJSONArray("outbounds")
            (0 until outbounds.length())
                .map { outbounds.getJSONObject(it).optJSONObject("settings")?.optJSONArray("vnext") }
                .firstOrNull { it != null && it.length() > 0 }
                ?.getJSONObject(0)
        } catch (e: Exception) {
            null
        }
        val host = server?.optString("address").orEmpty()
        val serverPort = server?.optInt("port", 0) ?: 0
        if (host.isEmpty() || serverPort !in 1..65535) return false
        address = host
        port = serverPort
        running = true
        return true
    }

    @JvmStatic
    fun stop() {
        running = false
    }

    @JvmStatic
    fun isRunning(): Boolean = running

    /** Milliseconds of a TCP connect (3 s timeout), at least 1; 0 on failure or when stopped. */
    @JvmStatic
    fun measureDelay(): Long {
        val host = address
        if (!running || host == null) return 0L
        return try {
            Socket().use { socket ->
                val started = System.nanoTime()
                socket.connect(InetSocketAddress(host, port), 3000)
                maxOf(1L, (System.nanoTime() - started) / 1_000_000)
            }
        } catch (e: IOException) {
            0L
        }
    }
}
