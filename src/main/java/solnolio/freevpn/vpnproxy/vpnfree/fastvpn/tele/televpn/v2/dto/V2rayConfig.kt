/*
 * Nested Gson classes for the outbound part of a config. AngConfigManager fills one outbound with
 * one vnext entry holding one user.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto

/** Gson model of a V2Ray JSON config: only the outbound servers this app builds and reads. */
data class V2rayConfig(var outbounds: List<OutboundBean>? = null) {
    data class OutboundBean(var protocol: String = "", var settings: OutSettingsBean? = null)

    data class OutSettingsBean(var vnext: List<VnextBean>? = null)

    /**
     * When a key is absent, port defaults to 0 and users to an empty list.
     */
    data class VnextBean(var address: String = "", var port: Int = 0, var users: List<UsersBean> = listOf())

    data class UsersBean(var id: String = "")
}
