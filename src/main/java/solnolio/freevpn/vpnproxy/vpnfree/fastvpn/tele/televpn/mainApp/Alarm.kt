/*
 * Broadcast receiver that schedules, cancels and handles a one-shot wake-up alarm which ends an
 * active VPN session. setAlarm and cancelAlarm build the same PendingIntent, so they address one
 * shared alarm. When it fires, onReceive holds a wake lock and loads the saved language. If the
 * VPN manager reports state 1, it stops the V service, posts a localized alert and marks the
 * manager disconnected.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.mainApp

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

import de.blinkt.openvpn.core.IOpenVPNService

import java.util.Locale

import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.Utils

import vpn.VpnManager

class Alarm : BroadcastReceiver() {

    /**
     * Set and cleared by serviceConnection's callbacks.
     */
    var vpnService: IOpenVPNService? = null

    private var language: String? = null
    private var vpnManager: VpnManager? = null



    private val onetimeExtraKey = "onetime"
    /**
     * A fixed id, so each new alert replaces the previous one in the shade instead of stacking.
     */
    private val notificationId = 712398

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            vpnService = IOpenVPNService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            vpnService = null
        }
    }

    fun cancelAlarm(context: Context){

        // Extras are ignored when PendingIntents are matched, so this intent, with request code 0
        // and no onetime flag, finds the one created by setAlarm.
        val i = Intent(context, Alarm::class.java)
        val alarmIntent = PendingIntent.getBroadcast(context, 0, i,
            PendingIntent.FLAG_IMMUTABLE)
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.cancel(alarmIntent)
    }

    fun setAlarm(context: Context, hours: Int) {

        Log.d("vtest", "setting alarm")
        // AlarmManager object
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //Calling the Alarm.class when the Alarm time is reached.
        val intent = Intent(context, Alarm::class.java)
        intent.putExtra(onetimeExtraKey, true)

        val alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val currentTime = System.currentTimeMillis()

        // The delay is hours converted to milliseconds, e.g. hours = 2 gives 2 * 3,600,000 =
        // 7,200,000 ms; setting again with the same PendingIntent replaces the earlier alarm.
        manager.set(AlarmManager.RTC_WAKEUP , currentTime + (hours * 60 * 60 * 1000), alarmIntent)
    }

    private fun showNotification(context: Context)
    {
        val mNotificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "DCALERT:solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn"
        // The body text is notif_body_alert formatted with app_name, both in the saved language,
        // and it serves as both the channel name and the content text. onReceive must load
        // language first, or the !! throws.
        val channelName = String.format(
            getLocalizedText(Locale(language!!), R.string.notif_body_alert, context),
            getLocalizedText(Locale(language!!), R.string.app_name, context)
        )

        val notifyIntent = Intent(context, SplashActivity::class.java)

        val notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        val notifyPendingIntent =
            PendingIntent.getActivity(
                context, 0, notifyIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

        // Channels exist only from Android O. There, high importance, vibration and the default
        // notification sound set how the alert behaves, while setPriority(1) covers older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableVibration(true)
            channel.setSound(notifSound, audioAttributes)

            mNotificationManager.createNotificationChannel(channel)
        }
        val mBuilder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(getLocalizedText(Locale(language!!), R.string.notif_title_alert, context))
            .setPriority(1)
            .setContentText(channelName)
            .setSmallIcon(R.drawable.ic_service_active)
            .setContentIntent(notifyPendingIntent)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)

        mNotificationManager.notify(notificationId, mBuilder.build())
    }

    /**
     * Copies the current configuration with a different locale and reads the string through a
     * context built from it, so the app's own locale stays unchanged.
     */
    fun getLocalizedText(requestedLocale: Locale, resourceId: Int, context: Context): String {
        val conf = Configuration(context.resources.configuration)
        conf.setLocale(requestedLocale)
        return context.createConfigurationContext(conf).getText(resourceId).toString()
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        val pm = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager

        @SuppressLint("InvalidWakeLockTag")
        val wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppName:tag")
        // The lock times out after 10 minutes if the release below is never reached.
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/)

        language = context.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE)
            .getString("lang", "")
        vpnManager = VpnManager.getInstance(context)
        // Only state value 1 triggers the shutdown; the service is stopped before the alert is
        // shown and the manager is updated.
        if(vpnManager!=null && vpnManager!!.getConnectionState() == 1)
        {

            Utils.stopVService(context)
            showNotification(context)
            vpnManager?.setConnected(false)
        }

        wakeLock.release()
    }
}
