/*
 * Spotlight tour listener whose start and end callbacks do nothing.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import com.takusemba.spotlight.OnSpotlightListener

class NoOpTourListener: OnSpotlightListener {
    override fun onStarted() {}
    override fun onEnded() {}
}
