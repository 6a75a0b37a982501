package config

/**
 * Gson model of assets/config.json: its root object.
 */
data class RootConfig(
    var introMode: Int = 0,
    var shouldRate: Boolean = false,
    var ad: AdConfig? = null,
    var version: VersionConfig? = null,
    var servers: ServerList? = null
)

/**
 * The "ad" object: hours until the automatic disconnect.
 */
data class AdConfig(
    var dcAfter: Int? = null
)

/**
 * The "version" object: the share text and the house ad.
 */
data class VersionConfig(
    var shareText: String? = null,
    var personalAd: PersonalAd? = null
)

/**
 * The house ad card; the *Fa texts are URL-encoded Persian.
 */
data class PersonalAd(
    var switch: Boolean = false,
    var url: String? = null,
    var lastVersion: Int? = null,
    var title: String? = null,
    var titleFa: String? = null,
    var desc: String? = null,
    var descFa: String? = null,
    var image: String? = null,
    var button: String? = null,
    var buttonFa: String? = null
)

/**
 * The "servers" object: the categories in display order.
 */
data class ServerList(
    var categories: List<Category> = emptyList()
)

/**
 * A named group of servers.
 */
data class Category(
    var name: String = "",
    var servers: List<Server> = emptyList()
)

/**
 * One server: mode 1 is V2Ray (url vmess://, vless:// or file://), mode 2 OpenVPN (url is the
 * client config text).
 */
data class Server(
    var name: String = "",
    var img: String = "",
    var mode: Int = 0,
    var url: String = ""
)
