/*
 * Handles numbered requests to the V2Ray side and answers each one with a reply broadcast through
 * MessageUtil.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import libv2ray.V2RayCore
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MessageUtil.sendMsg2UI

/** Answers the UI: 1 state (11 on, 12 off), 4 stop (41), 6 delay (61: ms or 0, off the main thread). */
class V2RayMsgReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The application context is kept because the delay reply is sent after onReceive has
        // returned.
        val ctx = context?.applicationContext ?: return
        // A missing key reads as 0, and codes other than 1, 4 and 6 are ignored.
        when (intent?.getIntExtra("key", 0)) {
            1 -> sendMsg2UI(ctx, if (V2RayServiceManager.isRunning) 11 else 12, "")
            4 -> {
                V2RayServiceManager.stopCore()
                ctx.stopService(Intent(ctx, V2RayVpnService::class.java))
                sendMsg2UI(ctx, 41, "")
            }
            // measureDelay blocks, so it runs on its own thread and the reply is posted back to
            // the main looper.
            6 -> Thread {
                val delay = V2RayCore.measureDelay().toInt()
                Handler(Looper.getMainLooper()).post { sendMsg2UI(ctx, 61, delay) }
            }.start()
        }
    }
}
