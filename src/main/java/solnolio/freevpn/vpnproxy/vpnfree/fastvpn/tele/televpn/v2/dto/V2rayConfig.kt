package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto

/**
 * Gson model of a V2Ray JSON config: the inbounds and outbounds this app reads and writes.
 */
data class V2rayConfig(
    var inbounds: List<InboundBean>? = null,
    var outbounds: List<OutboundBean>? = null
) {
    data class InboundBean(
        var tag: String? = null,
        var port: Int = 0,
        var protocol: String = "",
        var listen: String? = null
    )

    data class OutboundBean(
        var protocol: String = "",
        var settings: OutSettingsBean? = null,
        var streamSettings: StreamSettingsBean? = null
    )

    data class OutSettingsBean(var vnext: List<VnextBean>? = null)

    data class VnextBean(
        var address: String = "",
        var port: Int = 0,
        var users: List<UsersBean> = listOf()
    )

    data class UsersBean(
        var id: String = "",
        var alterId: Int? = null,
        var security: String? = null,
        var encryption: String? = null
    )

    data class StreamSettingsBean(
        var network: String = "tcp",
        var security: String? = null
    )
}
