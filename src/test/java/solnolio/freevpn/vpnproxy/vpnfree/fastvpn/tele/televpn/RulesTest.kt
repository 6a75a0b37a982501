/*
 * Checks single rules that the user flows rest on, each through one entry point called directly.
 * These are status messages sent through MessageUtil, OpenVPN state strings given to updateState,
 * the private nextTimeout reached by reflection, house-ad visibility, batch link import and
 * requestAd's server move. Each result is read back from HomeActivity's vpnState or views, or from
 * the config and MmkvManager stores.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn

import android.util.Base64
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.HomeActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.HomeActivity.VpnState
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.AngConfigManager
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MessageUtil
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MmkvManager
import vpn.VpnManager

/** The rules that what a user does rests on. */
class RulesTest : AppTest() {
    @Test
    fun statusReceiverKeyCodes() {
        config.select(1, 0)
        val home = startHome()
        // Each key, sent with an empty payload, must set the state paired with it, checked in list
        // order.
        for ((key, state) in listOf(11 to VpnState.Connected, 12 to VpnState.Stopped, 31 to VpnState.Connected,
                32 to VpnState.Stopped, 41 to VpnState.Stopped, 99 to VpnState.Connecting)) {
            MessageUtil.sendMsg2UI(app, key, "")
            idle()
            assertEquals("key $key", state, home.vpnState)
        }
        // Key 61 with 120 must keep the connection, while 61 with 0 must move from server (1, 0)
        // to Japan.
        MessageUtil.sendMsg2UI(app, 61, 120)
        idle()
        assertEquals(VpnState.Connected, home.vpnState)
        MessageUtil.sendMsg2UI(app, 61, 0)
        idle()
        assertEquals("Japan", config.strConfig()?.name)
    }

    @Test
    fun openVpnStatesMapToConnectedStoppedOrConnecting() {
        val home = startHome()
        for ((state, expected) in listOf("CONNECTED" to VpnState.Connected, "NOPROCESS" to VpnState.Stopped,
                "WAIT" to VpnState.Connecting)) {
            home.updateState(state, null, 0, null)
            assertEquals(expected, home.vpnState)
        }
    }

    @Test
    fun timeoutGrowsBySecondsUpToTen() {
        // nextTimeout is private, so it is called by reflection; five calls must give 7000, 8000,
        // 9000, 10000, 10000, that is 1000 more each time up to a cap of 10000.
        val next = HomeActivity::class.java.getDeclaredMethod("nextTimeout").apply { isAccessible = true }
        val home = startHome()
        assertEquals(listOf(7000, 8000, 9000, 10000, 10000), List(5) { next.invoke(home) })
    }

    @Test
    fun houseAdNeedsSwitchAndVersion103() {
        config.refresh()
        val ad = config.versionConfig()!!.personalAd!!
        // With lastVersion 102 the ad stays hidden, and with 103 it hides again once switch is
        // off, although start shows it with the defaults.
        ad.lastVersion = 102
        assertEquals(View.GONE, startHome().findViewById<View>(R.id.personal_ad).visibility)
        ad.lastVersion = 103
        ad.switch = false
        assertEquals(View.GONE, startHome().findViewById<View>(R.id.personal_ad).visibility)
    }

    @Test
    fun importsLinksSkipsBadLinesAndReadsBase64() {
        // One vmess link, one line that is not a link and one vless link: importBatchConfig must
        // count 2, skipping the bad line, and the first stored server must carry the vmess
        // address.
        val vmess = "vmess://" + Base64.encodeToString(
            """{"v":"2","ps":"a","add":"127.0.0.1","port":"1","id":"u1"}""".toByteArray(), Base64.NO_WRAP)
        val links = "$vmess\nnot a link\nvless://u2@127.0.0.1:2?type=tcp#b"
        MmkvManager.removeAllServer()
        assertEquals(2, AngConfigManager.importBatchConfig(links, "", true))
        val first = MmkvManager.decodeServerConfig(MmkvManager.decodeServerList()[0])!!
        assertEquals("127.0.0.1", first.fullConfig?.outbounds?.get(0)?.settings?.vnext?.get(0)?.address)
        val encoded = Base64.encodeToString(links.toByteArray(), Base64.NO_WRAP)
        // Given the whole batch as Base64, importBatchConfig imports nothing; reading the Base64
        // is expected of importConfigInternal, after which the server list holds 3 entries.
        assertEquals(0, AngConfigManager.importBatchConfig(encoded, "", true))
        config.select(1, 0)
        startHome().importConfigInternal(encoded)
        assertEquals(3, MmkvManager.decodeServerList().size)
    }

    @Test
    fun requestAdWrapsToFirstServerOfCategory() {
        var finished = false
        // From server (1, 1), requestAd must wrap to the category's first server, Germany, and
        // call onFinished.
        config.select(1, 1)
        config.requestAd(object : VpnManager.Callback {
            override fun onFinished() { finished = true }
        })
        assertEquals("Germany", config.strConfig()?.name)
        assertTrue(finished)
    }
}
