// Stand-in for the OpenVPN engine's ConfigParser: reads an .ovpn text into a profile.
package de.blinkt.openvpn.core

import java.io.BufferedReader

/**
 * Reads the `remote HOST [PORT]` and `port PORT` lines of an OpenVPN config; everything else,
 * including inline `<tag>…</tag>` blocks, is skipped. The first remote is the one used.
 */
class ConfigParser {
    private var host: String? = null
    private var port: Int? = null
    private var defaultPort = 1194

    fun parseConfig(reader: BufferedReader) {
        var inBlock = false
        reader.lineSequence().map { it.trim() }.forEach { line ->
            when {
                line.startsWith("</") -> inBlock = false
                line.startsWith("<") -> inBlock = true
                inBlock || line.isEmpty() || line.startsWith("#") || line.startsWith(";") -> {}
                else -> readDirective(line.split(Regex("\\s+")))
            }
        }
    }

    private fun readDirective(words: List<String>) {
        when (words[0]) {
            "remote" -> if (host == null && words.size > 1) {
                host = words[1]
                port = words.getOrNull(2)?.toIntOrNull()
            }
            "port" -> words.getOrNull(1)?.toIntOrNull()?.let { defaultPort = it }
        }
    }

    /** A new profile (new random UUID) for the remote read; its host is null when none was. */
    fun convertProfile(): h8.a_2 {
        val profile = h8.a_2()
        profile.remoteHost = host
        profile.remotePort = port ?: defaultPort
        return profile
    }
}
