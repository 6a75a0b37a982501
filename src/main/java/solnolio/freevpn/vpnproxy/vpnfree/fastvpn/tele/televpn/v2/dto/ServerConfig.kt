/*
 * A stored V2Ray server, which MmkvManager saves as Gson JSON under its guid.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto

/**
 * One stored V2Ray server: its kind, name, subscription and parsed config (kept as Gson JSON).
 */
data class ServerConfig(
    val configType: EConfigType = EConfigType.CUSTOM,
    var remarks: String = "",
    var subscriptionId: String = "",
    var fullConfig: V2rayConfig? = null
) {
    companion object {
        /**
         * Fixes only the kind; the caller fills the other fields, as AngConfigManager.server does.
         */
        fun create(configType: EConfigType): ServerConfig = ServerConfig(configType = configType)
    }
}
