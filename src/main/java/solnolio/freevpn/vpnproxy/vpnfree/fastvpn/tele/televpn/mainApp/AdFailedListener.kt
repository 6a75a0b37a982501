package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import h3.c_2
import h3.m_2

class AdFailedListener : c_2()
{
    /**
     * The error fields are only read; a failed load triggers nothing further here.
     */
    override fun G(loadAdError: m_2)
    {
        loadAdError.b()
        loadAdError.a()
        loadAdError.c()

    }
}
