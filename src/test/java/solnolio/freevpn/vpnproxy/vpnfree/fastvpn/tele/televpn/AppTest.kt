package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn

import android.app.AlarmManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import config.AppConfig
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.OpenVPNService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.HomeActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.SplashActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service.V2RayVpnService

/**
 * Plays Android's part: launches the app from its launcher, starts the activities and services it
 * asks for, binds OpenVPNService (one instance, as on a device), and runs servers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Robolectric creates a new Application for every test, so config is looked up on each access
     * and PerApp gives fresh instances.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()
    val config get() = AppConfig.getInstance(app)
    private val servers = mutableListOf<ServerSocket>()
    /**
     * One controller per test; every OpenVPNService start goes to it, so its state carries over
     * between starts.
     */
    private lateinit var openVpn: ServiceController<OpenVPNService>

    @Before
    fun bindOpenVpn() {
        ShadowVpnService.setPrepareResult(null) // the VPN permission was granted before
        val intent = Intent(app, OpenVPNService::class.java).setAction(OpenVPNService.START_SERVICE)
        openVpn = Robolectric.buildService(OpenVPNService::class.java, intent).create()
        // Bind requests for OpenVPNService get this instance's binder, so the bound service and
        // the started one are the same object.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OpenVPNService::class.java), openVpn.get().onBind(intent)
        )
    }

    /**
     * Closing a socket makes its accept call fail, and that ends its thread's loop.
     */
    @After
    fun closeServers() = servers.forEach { it.close() }

    /** A server on 127.0.0.1:[port] that accepts connections. */
    fun listen(port: Int) {
        // reuseAddress lets a port used by an earlier test be bound again right away.
        val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port)) }
        servers.add(server)
        // Each connection is accepted and closed at once; runCatching keeps the loop going until
        // the socket is closed.
        Thread { while (!server.isClosed) runCatching { server.accept().close() } }.start()
    }

    fun startHome(): HomeActivity = launchHome().get()

    /** Follows the launcher to HomeActivity; the controller can recreate it, as a rotation does. */
    fun launchHome(): ActivityController<HomeActivity> {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // setup runs create, start and resume. SplashActivity queues HomeActivity and finishes,
        // and nextStartedActivity takes that intent.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val home = shadowOf(splash).nextStartedActivity
        // idle runs what HomeActivity posted during its setup.
        return Robolectric.buildActivity(HomeActivity::class.java, home).setup().also { idle() }
    }

    /** Starts LaunchVPN and the VPN services that the app asked for, until it asks for none. */
    fun runStarted() {
        // Waits first because the app may queue its starts from a worker thread after the tap.
        waitFor { shadowOf(app).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedService() != null }
        while (true) {
            // One activity and one service are taken per turn, so a start queued while handling
            // them is picked up on a later turn.
            val activity = shadowOf(app).nextStartedActivity
            val service = shadowOf(app).nextStartedService
            if (activity == null && service == null) return
            // Other started activities are taken off the queue but not run.
            if (activity?.component?.className == LaunchVPN::class.java.name)
                Robolectric.buildActivity(LaunchVPN::class.java, activity).setup()
            when (service?.component?.className) {
                // OpenVPNService reuses the bound controller, while every V2RayVpnService start
                // builds a new instance.
                OpenVPNService::class.java.name -> openVpn.withIntent(service).startCommand(0, 1)
                V2RayVpnService::class.java.name ->
                    Robolectric.buildService(V2RayVpnService::class.java, service).create().startCommand(0, 1)
            }
            idle()
        }
    }

    /**
     * With 0 only the tasks due now run; a larger ms also advances the looper clock, which fires
     * delayed posts.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper [step] ms at a time, letting worker threads run, until [done] or 10 s. */
    fun waitFor(step: Long = 0, done: () -> Boolean) {
        // The 10 s limit is wall-clock time, and on timeout waitFor returns without an error.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            // The sleep gives worker threads real time to run between looper turns.
            Thread.sleep(20)
            idle(step)
        }
    }

    fun tapConnect(home: HomeActivity) {
        home.findViewById<View>(R.id.status).performClick()
        idle()
    }

    /** Taps connect with a server listening, and waits for the connected screen. */
    fun connect(home: HomeActivity, port: Int): HomeActivity {
        listen(port)
        tapConnect(home)
        runStarted()
        // A scheduled alarm is taken as the sign that the connection finished.
        waitFor { alarms(home).peekNextScheduledAlarm() != null }
        // Advances 5600 ms of looper time so the app's delayed steps after connecting have run
        // before returning.
        idle(5600)
        return home
    }

    fun alarms(home: HomeActivity) = shadowOf(home.getSystemService(AlarmManager::class.java))

    /**
     * Takes the started activity off the queue, so each call sees the next one, or null.
     */
    fun startedClass(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /** Taps the button with [text] in the dialog shown last. */
    fun tapDialog(text: String) {
        // Matches the exact text and throws when there is no dialog or no matching view.
        find(ShadowDialog.getLatestDialog().window!!.decorView) { it is TextView && it.text == text }!!.performClick()
        idle()
    }

    /** [view] and every view below it. */
    fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /**
     * views walks depth first, parent before children, and lazily, so find stops at the first
     * match and returns null when nothing matches.
     */
    fun find(view: View, match: (View) -> Boolean) = views(view).firstOrNull(match)
}
