// Stand-in for the OpenVPN engine's ConfigParser: reads an .ovpn text into a profile.
package de.blinkt.openvpn.core

import de.blinkt.openvpn.VpnProfile
import java.io.BufferedReader

/** Reads the first `remote HOST [PORT]` and the last `port PORT` (else 1194). */
class ConfigParser {
    private var lines = listOf<List<String>>()

    fun parseConfig(reader: BufferedReader) {
        // Splits on whitespace only; the engine's parser also handles quotes, inline blocks and
        // parse errors.
        lines = reader.readLines().map { it.trim().split(Regex("\\s+")) }
    }

    /** A new profile (random UUID); its host is null when no remote was read. */
    fun convertProfile() = VpnProfile().also { p ->
        val r = lines.firstOrNull { it.size > 1 && it[0] == "remote" }
        p.remoteHost = r?.get(1)
        p.remotePort = r?.getOrNull(2)?.toIntOrNull()
            ?: lines.mapNotNull { if (it[0] == "port") it.getOrNull(1)?.toIntOrNull() else null }.lastOrNull() ?: 1194
    }
}
