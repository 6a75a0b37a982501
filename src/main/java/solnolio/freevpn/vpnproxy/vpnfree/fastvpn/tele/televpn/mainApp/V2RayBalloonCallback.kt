/*
 * Updates HomeActivity after AppConfig.requestAd has moved to the next server. It refreshes the
 * country view, shows the balloon under the servers card and closes it after 2000 ms, and then
 * calls initVpn. A null balloon is simply skipped.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import vpn.VpnManager

class V2RayBalloonCallback(
    private val activity: HomeActivity
) : VpnManager.Callback {
    /**
     * The callback may arrive off the main thread, so the UI work is posted to it. serversCard
     * must already be non-null.
     */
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
            // Unlike the connect callback, this also resets the message-sent flag.
            activity.messageSent = false
        }
    }
}
