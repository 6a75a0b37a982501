package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.util.Log
import com.google.gson.Gson
import java.net.URLDecoder
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.EConfigType
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.ServerConfig
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.V2rayConfig

/**
 * Turns share links (vmess://, vless://), one a line, into stored V2Ray servers.
 */
object AngConfigManager {
    private const val VMESS = "vmess://"
    private const val VLESS = "vless://"

    /** Local SOCKS inbound of the configs built from links. */
    private const val SOCKS_PORT = 10808

    /**
     * Lines that are not a usable link are skipped. Servers are always added to those stored
     * (append); returns how many were imported.
     */
    fun importBatchConfig(servers: String?, subid: String, append: Boolean): Int {
        if (servers.isNullOrBlank()) {
            return 0
        }
        Log.d("vtest", "import servers, sub: $subid append: $append")
        var count = 0
        servers.lines().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            val config = parseLink(line)
            if (config == null) {
                Log.d("vtest", "skipped server line: ${line.take(40)}")
            } else {
                config.subscriptionId = subid
                MmkvManager.encodeServerConfig("", config)
                count++
            }
        }
        return count
    }

    private fun parseLink(line: String): ServerConfig? = try {
        when {
            line.startsWith(VMESS, true) -> parseVmess(line.substring(VMESS.length))
            line.startsWith(VLESS, true) -> parseVless(line.substring(VLESS.length))
            else -> null
        }
    } catch (e: Exception) {
        Log.d("vtest", "bad server link: ${e.message}")
        null
    }

    /** vmess://<Base64 of JSON {ps, add, port, id, aid, scy, net, tls}> */
    private fun parseVmess(body: String): ServerConfig? {
        val link = Gson().fromJson(Utils.decode(body.substringBefore("#")), VmessLink::class.java)
            ?: return null
        val address = link.add?.trim().orEmpty()
        val port = link.port?.trim()?.toIntOrNull() ?: return null
        val id = link.id?.trim().orEmpty()
        if (address.isEmpty() || id.isEmpty()) {
            return null
        }
        val user = V2rayConfig.UsersBean(
            id = id,
            alterId = link.aid?.trim()?.toIntOrNull() ?: 0,
            security = link.scy?.takeIf { it.isNotBlank() } ?: "auto"
        )
        val stream = V2rayConfig.StreamSettingsBean(
            network = link.net?.takeIf { it.isNotBlank() } ?: "tcp",
            security = link.tls?.takeIf { it.isNotBlank() && it != "none" }
        )
        return linkServer(EConfigType.VMESS, link.ps.orEmpty(), address, port, user, stream)
    }

    /** vless://<uuid>@<host>:<port>?<params>#<remark> */
    private fun parseVless(body: String): ServerConfig? {
        val remark = URLDecoder.decode(body.substringAfter("#", ""), "UTF-8")
        val main = body.substringBefore("#")
        val params = main.substringAfter("?", "").split("&")
            .filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val authority = main.substringBefore("?").trimEnd('/')
        val id = authority.substringBefore("@", "")
        val hostPort = authority.substringAfter("@")
        val address = hostPort.substringBeforeLast(":").removePrefix("[").removeSuffix("]")
        val port = hostPort.substringAfterLast(":", "").toIntOrNull() ?: return null
        if (id.isBlank() || address.isBlank()) {
            return null
        }
        val user = V2rayConfig.UsersBean(id = id, encryption = params["encryption"] ?: "none")
        val stream = V2rayConfig.StreamSettingsBean(
            network = params["type"]?.takeIf { it.isNotBlank() } ?: "tcp",
            security = params["security"]?.takeIf { it.isNotBlank() && it != "none" }
        )
        return linkServer(EConfigType.VLESS, remark, address, port, user, stream)
    }

    /** A full config: a local SOCKS inbound and one outbound to the link's server. */
    private fun linkServer(
        type: EConfigType,
        remarks: String,
        address: String,
        port: Int,
        user: V2rayConfig.UsersBean,
        stream: V2rayConfig.StreamSettingsBean
    ): ServerConfig {
        val outbound = V2rayConfig.OutboundBean(
            protocol = type.name.lowercase(),
            settings = V2rayConfig.OutSettingsBean(
                vnext = listOf(V2rayConfig.VnextBean(address, port, listOf(user)))
            ),
            streamSettings = stream
        )
        val inbound = V2rayConfig.InboundBean("socks", SOCKS_PORT, "socks", "127.0.0.1")
        val config = ServerConfig.create(type)
        config.remarks = remarks
        config.fullConfig = V2rayConfig(inbounds = listOf(inbound), outbounds = listOf(outbound))
        return config
    }

    /** Fields of a vmess link's JSON; numbers may come quoted or not, so all are read as text. */
    private class VmessLink(
        var ps: String? = null,
        var add: String? = null,
        var port: String? = null,
        var id: String? = null,
        var aid: String? = null,
        var scy: String? = null,
        var net: String? = null,
        var tls: String? = null
    )
}
