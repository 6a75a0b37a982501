// Stand-in for the OpenVPN engine's profile class (VpnProfile, shrunk to h8.a_2).
package h8

import java.util.UUID

/**
 * One OpenVPN profile: the remote server it connects to, its name [h] and its [x] UUID.
 */
class a_2(private val uuid: UUID = UUID.randomUUID()) {
    var remoteHost: String? = null
    var remotePort: Int = 1194

    /** Kept as set by the caller; the stand-in engine does not read it. */
    var f0: Boolean = false

    /** The profile's name. */
    var h: String? = null

    fun x(): UUID = uuid
}
