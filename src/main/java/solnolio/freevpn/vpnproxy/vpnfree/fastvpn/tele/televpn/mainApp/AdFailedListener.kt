/*
 * Ad listener whose only override reacts to a failed load by reading the error's message, code and
 * domain.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdFailedListener : AdListener()
{
    override fun onAdFailedToLoad(loadAdError: LoadAdError)
    {
        loadAdError.message
        loadAdError.code
        loadAdError.domain

    }
}
