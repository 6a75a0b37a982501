package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.OpenVPNService
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.HomeActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp.SplashActivity
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service.V2RayVpnService

/**
 * Plays Android's part for the tests: launches the app from its launcher, starts the services and
 * activities it asks for, binds OpenVPNService, and runs servers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    private val servers = mutableListOf<ServerSocket>()

    @Before
    fun bindOpenVpn() {
        val intent = Intent(app, OpenVPNService::class.java).setAction(OpenVPNService.START_SERVICE)
        val service = Robolectric.buildService(OpenVPNService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OpenVPNService::class.java), service.onBind(intent)
        )
    }

    @After
    fun closeServers() = servers.forEach { it.close() }

    /** A listener on 127.0.0.1:[port] that accepts connections. */
    fun listen(port: Int) {
        val server = ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress())
        servers.add(server)
        Thread { while (!server.isClosed) runCatching { server.accept() } }.start()
    }

    fun startHome(): HomeActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val home = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(HomeActivity::class.java, home).setup().get().also { idle() }
    }

    /** Starts what the app asked Android to start: LaunchVPN and the VPN services. */
    fun runStarted() {
        while (true) {
            val activity = shadowOf(app).nextStartedActivity
            val service = shadowOf(app).nextStartedService
            if (activity == null && service == null) return
            if (activity?.component?.className == LaunchVPN::class.java.name)
                Robolectric.buildActivity(LaunchVPN::class.java, activity).setup()
            when (service?.component?.className) {
                OpenVPNService::class.java.name ->
                    Robolectric.buildService(OpenVPNService::class.java, service).create().startCommand(0, 1)
                V2RayVpnService::class.java.name ->
                    Robolectric.buildService(V2RayVpnService::class.java, service).create().startCommand(0, 1)
            }
            idle()
        }
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper, letting worker threads finish, until [done] or 5 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    inline fun <reified T : Activity> started(): Boolean =
        generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == T::class.java.name }
}
