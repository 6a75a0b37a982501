// Stand-in for the OpenVPN engine's byte-count value (shrunk to de.blinkt.openvpn.core.h_2).
package de.blinkt.openvpn.core

/**
 * Bytes received and sent through the tunnel.
 */
class h_2(val inBytes: Long, val outBytes: Long)
