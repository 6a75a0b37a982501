// Stand-in for the OpenVPN engine's ConnectionStatus enum.
package de.blinkt.openvpn.core

/** How far a connection has got; VpnStatus derives it from the state string it reports. */
enum class ConnectionStatus { LEVEL_NOTCONNECTED, LEVEL_CONNECTING, LEVEL_CONNECTED }
