package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto

/**
 * A stored server with the key it is kept under.
 */
data class ServersCache(val guid: String, val config: ServerConfig)
