// Stand-in for the OpenVPN engine's ConnectionStatus enum (shrunk to j8.b_2).
package j8

/** How far a connection has got; VpnStatus derives it from the state string it reports. */
enum class b_2 { LEVEL_NOTCONNECTED, LEVEL_CONNECTING, LEVEL_CONNECTED }
