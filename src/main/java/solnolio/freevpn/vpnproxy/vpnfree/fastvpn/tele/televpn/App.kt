/*
 * Application entry point that, once per process, creates a silent low-importance notification
 * channel and initializes OpenVPN's PRNG fixes and status listener, vector drawables from
 * resources and MMKV storage. Its companion holds process-wide state: a connection state that
 * other code reads and writes, and a random id fixed when the class loads.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import androidx.appcompat.app.AppCompatDelegate

import com.tencent.mmkv.MMKV

import connection.ConnectionState

import de.blinkt.openvpn.core.PRNGFixes
import de.blinkt.openvpn.core.StatusListener

import java.util.Random

import androidx.multidex.MultiDexApplication

class App : MultiDexApplication()
{
    override fun onCreate()
    {
        super.onCreate()

        createNotificationChannel()

        PRNGFixes.apply()
        StatusListener().init(applicationContext)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // MMKV.initialize must run before any mmkvWithID call, such as the store providers in
        // mainApp.
        MMKV.initialize(this)

    }

    private fun createNotificationChannel()
    {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The channel's visible name is the package name with every dot removed; its id is
                // channelId.
                val notificationChannel = NotificationChannel(
                    channelId,
                    "solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn".replace(".", ""),
                    NotificationManager.IMPORTANCE_LOW
                )

                // no sound is set
                notificationChannel.setSound(null, null)
                notificationManager = getSystemService(NotificationManager::class.java)
                notificationManager?.createNotificationChannel(
                    notificationChannel
                )
            }
        }
        catch (e:Exception){
            // channel creation failures are ignored
        }
    }

    companion object
    {
        private var notificationManager: NotificationManager? = null
        // nextInt(601) gives 0..600, so the id lies in 200..800 and stays the same for the life of
        // the process.
        private val randomId = Random().nextInt(601) + 200

        @JvmStatic
        fun getRandomId():Int
        {
            return randomId
        }

        private const val channelId = "solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn"

        var state: ConnectionState = ConnectionState.Disconnected
    }

}
