/*
 * Parses pasted share links into ServerConfig entries and stores each one through MmkvManager
 * under a fresh key. importBatchConfig trims lines and drops blank ones, and parseLink and server
 * turn each line into a single vmess or vless outbound. A line that throws, has an unknown prefix,
 * or lacks an address, numeric port or id is logged and skipped. The append flag is only logged,
 * and nothing already stored is removed.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.util.Log
import com.google.gson.Gson
import java.net.URLDecoder
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.EConfigType
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.ServerConfig
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.V2rayConfig

/** Turns vmess:// and vless:// links, one a line, into stored V2Ray servers. */
object AngConfigManager {

    /** Stores the servers of the usable lines (always appended) and returns how many. */
    fun importBatchConfig(servers: String?, subid: String, append: Boolean): Int {
        Log.d("vtest", "import servers, sub: $subid append: $append")
        var count = 0
        servers?.lines()?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { line ->
            val config = runCatching { parseLink(line) }.getOrNull()
            if (config == null) {
                Log.d("vtest", "skipped server line: ${line.take(40)}")
            } else {
                config.subscriptionId = subid
                // A blank guid makes MmkvManager create a new key, so importing the same link
                // twice stores two entries.
                MmkvManager.encodeServerConfig("", config)
                count++
            }
        }
        return count
    }

    /** vmess://<Base64 JSON>, vless://<uuid>@<host>:<port>?<params>#<remark> */
    private fun parseLink(line: String): ServerConfig? {
        // Both prefixes have eight characters, so substring(8) removes either one, and the remark
        // after # is cut off.
        val body = line.substring(8).substringBefore("#")
        if (line.startsWith("vmess://", true)) {
            // Utils.decode returns "" for bad Base64 and Gson returns null for empty text, so v is
            // null and server() rejects the line.
            val v = Gson().fromJson(Utils.decode(body), Vmess::class.java)
            return server(EConfigType.VMESS, v?.ps, v?.add?.trim(), v?.port?.trim(), v?.id?.trim())
        }
        if (!line.startsWith("vless://", true)) return null
        val auth = body.substringBefore("?").trimEnd('/')
        val host = auth.substringAfter("@")
        return server(
            EConfigType.VLESS, URLDecoder.decode(line.substringAfter("#", ""), "UTF-8"),
            host.substringBeforeLast(":").removePrefix("[").removeSuffix("]"),
            host.substringAfterLast(":", ""), auth.substringBefore("@", "")
        )
    }

    private fun server(type: EConfigType, name: String?, address: String?, port: String?, id: String?): ServerConfig? {
        // A missing or non-numeric port such as "44a" rejects the line before the address and id
        // are checked.
        val p = port?.toIntOrNull() ?: return null
        if (address.isNullOrBlank() || id.isNullOrBlank()) return null
        val vnext = V2rayConfig.VnextBean(address, p, listOf(V2rayConfig.UsersBean(id)))
        // The protocol is the enum name in lower case, "vmess" or "vless".
        val out = V2rayConfig.OutboundBean(type.name.lowercase(), V2rayConfig.OutSettingsBean(listOf(vnext)))
        return ServerConfig.create(type).also {
            it.remarks = name.orEmpty()
            it.fullConfig = V2rayConfig(listOf(out))
        }
    }

    /** Numbers may come quoted or not, so all are read as text. */
    private class Vmess(
        val ps: String? = null, val add: String? = null, val port: String? = null, val id: String? = null
    )
}
