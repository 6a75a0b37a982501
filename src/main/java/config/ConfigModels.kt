/*
 * Plain Gson targets for config.json. Every parameter has a default, so Kotlin gives each class a
 * no-argument constructor, and keys missing from the JSON keep those defaults.
 */
package config

/** Gson model of assets/config.json. */
data class RootConfig(
    var introMode: Int = 0,
    var shouldRate: Boolean = false,
    var ad: AdConfig? = null,
    var version: VersionConfig? = null,
    var servers: ServerList? = null
)

/** dcAfter: hours until the automatic disconnect. */
data class AdConfig(var dcAfter: Int? = null)

/**
 * Either part may be absent; AppConfig.versionConfig then returns the whole object or null as
 * parsed.
 */
data class VersionConfig(var shareText: String? = null, var personalAd: PersonalAd? = null)

/** The house ad card; the *Fa texts are URL-encoded Persian. */
data class PersonalAd(
    var switch: Boolean = false, var url: String? = null, var lastVersion: Int? = null,
    var title: String? = null, var titleFa: String? = null, var desc: String? = null, var descFa: String? = null,
    var image: String? = null, var button: String? = null, var buttonFa: String? = null
)

/**
 * The lists default to empty, and AppConfig reads them with getOrNull, so an index past the end
 * gives null instead of throwing.
 */
data class ServerList(var categories: List<Category> = emptyList())

data class Category(var name: String = "", var servers: List<Server> = emptyList())

/** Mode 1 is V2Ray (url vmess://, vless:// or file://), mode 2 OpenVPN (url is the client config). */
data class Server(var name: String = "", var img: String = "", var mode: Int = 0, var url: String = "")
