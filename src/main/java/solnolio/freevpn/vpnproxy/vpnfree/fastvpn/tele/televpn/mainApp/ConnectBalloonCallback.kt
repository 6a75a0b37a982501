/*
 * VPN manager callback that, when the manager finishes, switches to the UI thread to refresh the
 * country view, show a balloon under the servers card for two seconds, then call initVpn.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import vpn.VpnManager

class ConnectBalloonCallback(
    private val activity: HomeActivity
) : VpnManager.Callback {

    override fun onFinished() {
        activity.runOnUiThread {
            showBalloonOnUi(activity)
        }
    }

    companion object {
        private fun showBalloonOnUi(activity: HomeActivity) {
            activity.refreshCountryView()
            activity.balloon?.showAlignBottom(activity.serversCard!!)
            activity.balloon?.dismissWithDelay(2000L)
            activity.initVpn()
        }
    }
}
