/*
 * Drives the home screen end to end under Robolectric: each test starts HomeActivity through
 * helpers such as startHome, connect and tapConnect, acts as a user would (taps, menu items,
 * dialogs, back presses, alarms) and then checks views, VpnState, started activities and started
 * services. Robolectric keeps started activities and services as a queue on the application's
 * shadow, so each nextStartedActivity or nextStartedService call takes one entry off it, while the
 * peek calls leave it in place. The order of those calls within a test therefore matters. Server
 * choice is made beforehand with config.select(category, server), and the country names in the
 * asserts follow from those pairs.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn

import de.blinkt.openvpn.LaunchVPN
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.Alarm
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.ForceDC
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.HomeActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.HomeActivity.VpnState
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.ResultActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.ServersActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service.V2RayServiceManager
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service.V2RayVpnService
import vpn.VpnManager

/** One test for each thing a user does, through the app as it joins itself. */
class JobsTest : AppTest() {
    /**
     * Reads a TextView's current text as a plain String, so asserts can compare it directly with
     * getString results.
     */
    private fun text(home: HomeActivity, id: Int) = home.findViewById<TextView>(id).text.toString()

    /**
     * Gives the first dialog fragment added to the home screen's fragment manager, or null when
     * there is none; the rating and feedback checks take null to mean the dialog was dismissed.
     */
    private fun dialogHost(home: HomeActivity) =
        home.supportFragmentManager.fragments.firstOrNull { it is DialogFragment } as DialogFragment?

    @Test
    fun start() {
        val home = startHome()
        assertEquals("OpenVPN - Netherlands", text(home, R.id.countryName))
        assertEquals(home.getString(R.string.start), text(home, R.id.status_text))
        assertEquals(1, home.findViewById<FrameLayout>(R.id.bigNativeFrame).childCount)
        val houseAd = home.findViewById<View>(R.id.personal_ad)
        assertEquals(View.VISIBLE, houseAd.visibility)
        // Clicking the house ad must start an activity whose data is the ad's url from the version
        // config.
        houseAd.performClick()
        assertEquals(config.versionConfig()?.personalAd?.url, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun connectOpenVpn() {
        val home = connect(startHome(), 11940)
        assertEquals(home.getString(R.string.stop), text(home, R.id.status_text))
        assertEquals(1, VpnManager.getInstance(app).getConnectionState())
        val alarm = alarms(home).peekNextScheduledAlarm()
        // The alarm must be due between 7,100,000 and 7,200,000 ms from now, which is up to 100
        // seconds short of two hours (7,200,000 ms); the window absorbs the time between
        // scheduling and this check.
        assertTrue(alarm!!.triggerAtMs - System.currentTimeMillis() in 7_100_000..7_200_000)
        // A successful connect also opens ResultActivity.
        assertEquals(ResultActivity::class.java.name, startedClass())
    }

    @Test
    fun connectV2RayLinkAndFileServers() {
        config.select(1, 0)
        val asking = startHome()
        // A non-null prepare result makes VpnService.prepare return an intent, meaning VPN
        // permission is still needed, so tapping connect must open that permission screen and
        // start no service yet.
        ShadowVpnService.setPrepareResult(Intent(VpnService.SERVICE_INTERFACE))
        tapConnect(asking)
        val permission = shadowOf(app).nextStartedActivity
        assertNull(shadowOf(app).peekNextStartedService())
        // Clearing the prepare result grants permission; handing RESULT_OK back to the home screen
        // must then start V2RayVpnService, which is awaited rather than expected at once.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(asking).receiveResult(permission, Activity.RESULT_OK, null)
        waitFor { shadowOf(app).peekNextStartedService() != null }
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // Both category 1 servers are connected in turn, each with the port number paired with it
        // in the list, and each must reach Connected and open ResultActivity.
        for ((category, server, port) in listOf(Triple(1, 0, 11941), Triple(1, 1, 11942))) {
            config.select(category, server)
            val home = startHome()
            connect(home, port)
            assertEquals(VpnState.Connected, home.vpnState)
            assertEquals(ResultActivity::class.java.name, startedClass())
            // Each round stops its V2Ray service before the next round starts a new home screen.
            home.stopVService()
            idle()
        }
    }

    @Test
    fun unreachableServerMovesToNextOfCategory() {
        val home = startHome()
        tapConnect(home)
        // No listen call comes before runStarted here, so the attempt cannot reach its server; a
        // balloon must show within the 100 passed to waitFor.
        runStarted()
        waitFor(100) { home.balloon!!.isShowing }
        // In category 0 the server stays Netherlands, and LaunchVPN must then be started for it.
        assertEquals("Netherlands", config.strConfig()?.name)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LaunchVPN::class.java.name, startedClass())
        config.select(1, 0)
        val v2 = startHome()
        tapConnect(v2)
        runStarted()
        // From server (1, 0) the V2Ray attempt must move on to Japan, keep the balloon up and
        // start V2RayVpnService.
        waitFor { config.strConfig()?.name == "Japan" }
        assertTrue(v2.balloon!!.isShowing)
        waitFor { shadowOf(app).peekNextStartedService() != null }
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun disconnectAsksFirstOpenVpnAndV2Ray() {
        // The same disconnect path is checked once for the OpenVPN category 0 and once for the
        // V2Ray category 1.
        for ((category, port) in listOf(0 to 11940, 1 to 11941)) {
            config.select(category, 0)
            val home = connect(startHome(), port)
            // Tapping connect while connected must ask first: cancel leaves the state Connected,
            // and only dc_btn disconnects.
            tapConnect(home)
            tapDialog(home.getString(R.string.cancel))
            assertEquals(VpnState.Connected, home.vpnState)
            tapConnect(home)
            tapDialog(home.getString(R.string.dc_btn))
            // Disconnecting must also cancel the scheduled alarm.
            assertNull(alarms(home).peekNextScheduledAlarm())
            // 8000 ms are idled before waiting for Stopped, and the V2Ray service must not be left
            // running, even after the OpenVPN round.
            idle(8000)
            waitFor { home.vpnState == VpnState.Stopped }
            assertEquals(home.getString(R.string.start), text(home, R.id.status_text))
            assertFalse(V2RayServiceManager.isRunning)
        }
    }

    @Test
    fun pickServerWhileConnectedSwitches() {
        val home = connect(startHome(), 11940)
        // The servers card gets a raw ACTION_UP touch event instead of performClick, so its touch
        // handling is what must open the server list.
        home.serversCard!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val pick = shadowOf(app).nextStartedActivity
        // ServersActivity is built from the very intent the home screen started, so it sees the
        // same extras.
        val servers = Robolectric.buildActivity(ServersActivity::class.java, pick).setup().get()
        // The row clicked is the parent of the TextView reading Germany, and the pick must finish
        // ServersActivity.
        servers.findViewById<View>(android.R.id.content).let { root ->
            (find(root) { it is TextView && it.text == "Germany" }!!.parent as View).performClick()
        }
        assertTrue(servers.isFinishing)
        // The result code goes back to the home screen with no data intent; while connected this
        // must switch to V2Ray - Germany and show wait until the new connection is up.
        shadowOf(home).receiveResult(pick, shadowOf(servers).resultCode, null)
        idle()
        assertEquals("V2Ray - Germany", text(home, R.id.countryName))
        assertEquals(home.getString(R.string.wait), text(home, R.id.status_text))
        // Only after listen(11941) and runStarted is the switch expected to reach Connected.
        listen(11941)
        runStarted()
        waitFor { home.vpnState == VpnState.Connected }
        assertEquals(VpnState.Connected, home.vpnState)
    }

    @Test
    fun drawerMenu() {
        val home = startHome()
        home.menuBtn!!.performClick()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        idle(1000)
        // computeScroll lets the drawer finish settling open after the idle; gravity 3 is
        // Gravity.LEFT.
        drawer.computeScroll()
        assertTrue(drawer.isDrawerVisible(3))
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.share, 0)
        // Share and support start chooser intents, so the intent that matters is read from
        // EXTRA_INTENT.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(config.versionConfig()?.shareText, share.getStringExtra(Intent.EXTRA_TEXT))
        menu.performIdentifierAction(R.id.support, 0)
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.dataString!!.startsWith("mailto:?subject=REVIEW"))
        menu.performIdentifierAction(R.id.telegram_channel, 0)
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        // Rate opens a dialog fragment, not an activity, hence the idle before looking for it.
        menu.performIdentifierAction(R.id.rate, 0)
        idle()
        assertNotNull(dialogHost(home))
        // Picking a language must finish the home screen; the next start must report fa both from
        // getLanguage and from the resources' locale.
        menu.performIdentifierAction(R.id.language, 0)
        tapDialog("فارسی")
        assertTrue(home.isFinishing)
        val again = startHome()
        assertEquals("fa", again.getLanguage(again))
        assertEquals("fa", again.resources.configuration.locales[0].language)
    }

    @Test
    fun firstRunAsksLanguageThenTour() {
        val home = startHome()
        // The first run opens a dialog that cannot be cancelled; closing it with
        // close_dialog_update must lead, 1000 ms later, to the first tour step.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        tapDialog(home.getString(R.string.close_dialog_update))
        idle(1000)
        assertEquals(home.getString(R.string.tour_connect), tourText(home))
    }

    @Test
    fun introModeTwoShowsTourAfterOneSecond() {
        // introMode 2 is set on the refreshed root config, and a stored language of en is written
        // before start; the tour must then be absent at first and appear after 1000 ms.
        config.refresh()
        config.root?.introMode = 2
        app.getSharedPreferences("lang-vpnApp", 0).edit().putString("lang", "en").commit()
        val home = startHome()
        assertNull(tourText(home))
        idle(1000)
        assertEquals(home.getString(R.string.tour_connect), tourText(home))
    }

    /**
     * Text of the tour step now on screen, or null when none is; the isShown check skips
     * custom_text views that are attached but hidden.
     */
    private fun tourText(home: HomeActivity) =
        (find(home.window.decorView) { it.id == R.id.custom_text && it.isShown } as TextView?)?.text?.toString()

    @Test
    fun tourStepsThroughThreeTargets() {
        val home = startHome()
        // The first-run dialog is dismissed before the help item is used.
        ShadowDialog.getLatestDialog().dismiss()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.help, 0)
        idle()
        // Each step must show its text before nextTarget moves on; after tour_menu no custom_text
        // is shown, because the Spotlight stub finishes when next runs past the last target.
        for (step in listOf(R.string.tour_connect, R.string.tour_location, R.string.tour_menu)) {
            assertEquals(home.getString(step), tourText(home))
            find(home.window.decorView) { it.id == R.id.nextTarget && it.isShown }!!.performClick()
            idle()
        }
        assertNull(tourText(home))
    }

    @Test
    fun rateAndFeedback() {
        // The controller is kept so that the activity can be recreated, as on a rotation.
        val controller = launchHome()
        val home = controller.get()
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        // rate opens the rate dialog, optionally recreates the activity while the dialog is up,
        // sets the stars and confirms; the dialog is looked up on controller.get() because
        // recreate replaces the activity.
        fun rate(stars: Float, rotate: Boolean = false) {
            menu.performIdentifierAction(R.id.rate, 0)
            idle()
            if (rotate) controller.recreate()
            val host = dialogHost(controller.get())!!
            (find(host.requireView()) { it is RatingBar } as RatingBar).rating = stars
            find(host.requireView()) { it is TextView && it.text == home.getString(R.string.confirm_rate) }!!.performClick()
            idle()
        }
        rate(5f)
        // Five stars must open the store page for this package.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.rate, 0)
        idle()
        // cancel_rate must remove the dialog fragment.
        find(dialogHost(home)!!.requireView()) { it is TextView && it.text == home.getString(R.string.cancel_rate) }!!.performClick()
        idle()
        assertNull(dialogHost(home))
        // Two stars, with a recreate in between, must lead to the feedback form; one more recreate
        // checks that the form survives before its text goes into the mail body.
        rate(2f, rotate = true)
        val rotated = controller.recreate().get()
        val host = dialogHost(rotated)!!
        (find(host.requireView()) { it is EditText } as EditText).setText("slow")
        find(host.requireView()) { it is TextView && it.text == home.getString(R.string.send_feedback) }!!.performClick()
        idle()
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.dataString!!.contains("body=slow"))
        assertNull(dialogHost(rotated))
    }

    @Test
    fun backWhileConnectingAsksToWaitOrExit() {
        val home = startHome()
        ShadowDialog.getLatestDialog().dismiss()
        // Back while connecting must ask first: btn_wait_more keeps the activity, and btn_exit_app
        // finishes it.
        tapConnect(home)
        home.onBackPressed()
        tapDialog(home.getString(R.string.btn_wait_more))
        assertFalse(home.isFinishing)
        home.onBackPressed()
        tapDialog(home.getString(R.string.btn_exit_app))
        assertTrue(home.isFinishing)
    }

    @Test
    fun alarmDisconnectsOnlyWhenConnected() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // With no connection, the alarm broadcast must post no notification.
        app.sendBroadcast(Intent(app, Alarm::class.java))
        idle()
        assertEquals(0, notifications.size())
        // A stored fa language makes the notification title follow the home screen's locale, and
        // the two asserts below tell it apart from the app context's string.
        app.getSharedPreferences("lang-vpnApp", 0).edit().putString("lang", "fa").commit()
        val home = connect(startHome(), 11940)
        // Earlier broadcasts are cleared, so the check below sees only what firing the alarm
        // sends.
        shadowOf(app).clearBroadcastIntents()
        // Firing the scheduled PendingIntent must broadcast an intent with extra key 4, post a
        // notification and bring VpnManager's state to 0.
        alarms(home).peekNextScheduledAlarm()!!.operation!!.send()
        idle()
        assertTrue(shadowOf(app).broadcastIntents.any { it.getIntExtra("key", 0) == 4 })
        val title = shadowOf(notifications.allNotifications[0]).contentTitle
        assertEquals(home.getString(R.string.notif_title_alert), title)
        assertNotEquals(app.getString(R.string.notif_title_alert), title)
        assertEquals(0, VpnManager.getInstance(app).getConnectionState())
    }

    @Test
    fun forceDcDisconnectsOpenVpnAndFinishes() {
        val home = connect(startHome(), 11940)
        // Merely starting ForceDC, with no tap, must stop the OpenVPN connection and finish the
        // activity.
        val dc = Robolectric.buildActivity(ForceDC::class.java).setup().get()
        idle()
        assertTrue(dc.isFinishing)
        assertEquals(VpnState.Stopped, home.vpnState)
    }
}
