// Stand-in for the OpenVPN engine's profile class, VpnProfile.
package de.blinkt.openvpn

import java.util.UUID

/** One OpenVPN profile: its remote server, its [mName], its [uuid] and [f0], which nothing reads. */
class VpnProfile(val uuid: UUID = UUID.randomUUID()) {
    var remoteHost: String? = null
    var remotePort = 1194
    var f0 = false
    var mName: String? = null
}
