// Stand-in for the OpenVPN engine's profile class (VpnProfile, shrunk to h8.a_2).
package h8

import java.util.UUID

/** One OpenVPN profile: its remote server, its name [h], its [x] UUID and [f0], which nothing reads. */
class a_2(private val uuid: UUID = UUID.randomUUID()) {
    var remoteHost: String? = null
    var remotePort = 1194
    var f0 = false
    var h: String? = null

    fun x() = uuid
}
