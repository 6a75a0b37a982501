// Stand-in for the OpenVPN engine's byte-count value, named h_2 as the app calls it.
package de.blinkt.openvpn.core

/**
 * Bytes received and sent through the tunnel.
 */
class h_2(val inBytes: Long, val outBytes: Long)
