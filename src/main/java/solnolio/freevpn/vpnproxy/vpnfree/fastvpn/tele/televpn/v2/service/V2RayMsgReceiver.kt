package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import libv2ray.V2RayCore
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MessageUtil

/**
 * Answers the screen's messages to the V2Ray service: 1 state (11 running, 12 not), 4 stop (41),
 * 6 delay (61 with the delay in ms, 0 on failure).
 */
class V2RayMsgReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val ctx = context?.applicationContext ?: return
        val key = intent?.getIntExtra("key", 0)
        Log.d("vtest", "service message $key")
        when (key) {
            1 -> MessageUtil.sendMsg2UI(ctx, if (V2RayServiceManager.isRunning) 11 else 12, "")
            4 -> stop(ctx)
            6 -> measureDelay(ctx)
        }
    }

    private fun stop(ctx: Context) {
        V2RayServiceManager.stopCore()
        ctx.stopService(Intent(ctx, V2RayVpnService::class.java))
        MessageUtil.sendMsg2UI(ctx, 41, "")
    }

    /** The measure blocks, so it runs on its own thread; the answer goes out on the main looper. */
    private fun measureDelay(ctx: Context) {
        Thread {
            val delay = try {
                V2RayCore.measureDelay().coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
            } catch (e: Exception) {
                Log.d("vtest", "delay failed: ${e.message}")
                0
            }
            Log.d("vtest", "delay : $delay")
            Handler(Looper.getMainLooper()).post {
                MessageUtil.sendMsg2UI(ctx, 61, delay)
            }
        }.start()
    }
}
