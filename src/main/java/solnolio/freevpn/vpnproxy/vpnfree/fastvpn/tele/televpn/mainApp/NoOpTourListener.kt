package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import e8.a_2

/**
 * Both callbacks do nothing, so tour events cause no side effects.
 */
class NoOpTourListener: a_2 {
    override fun a() {}
    override fun b() {}
}
