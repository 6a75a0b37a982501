// Stand-in for the OpenVPN engine's PRNGFixes, called from App.onCreate.
package de.blinkt.openvpn.core

/**
 * The engine's fix of the random generator on old Android versions: there is nothing to fix here.
 */
object PRNGFixes {
    @JvmStatic
    fun apply() {
    }
}
