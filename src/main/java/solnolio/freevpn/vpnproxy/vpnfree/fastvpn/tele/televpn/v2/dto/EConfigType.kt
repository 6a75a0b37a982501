/*
 * Tells V2RayServiceManager where to find a server's JSON: CUSTOM uses the raw stored text.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto

/**
 * Kind of a stored V2Ray server: a vmess:// or vless:// link, or a full JSON config (CUSTOM).
 */
enum class EConfigType {
    VMESS, VLESS, CUSTOM
}
