package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.Serializable

/**
 * Messages between the screen and the V2Ray service, as broadcasts kept inside this app: extra
 * "key" is the message code, "content" its value.
 */
object MessageUtil {
    const val ACTION_SERVICE = "com.v2ray.ang.action.service"
    const val ACTION_ACTIVITY = "com.v2ray.ang.action.activity"

    fun sendMsg2Service(ctx: Context, what: Int, content: Serializable) {
        sendMsg(ctx, ACTION_SERVICE, what, content)
    }

    fun sendMsg2UI(ctx: Context, what: Int, content: Serializable) {
        sendMsg(ctx, ACTION_ACTIVITY, what, content)
    }

    private fun sendMsg(ctx: Context, action: String, what: Int, content: Serializable) {
        Log.d("vtest", "send $action : $what")
        try {
            val intent = Intent(action)
            intent.setPackage(ctx.packageName)
            intent.putExtra("key", what)
            intent.putExtra("content", content)
            ctx.sendBroadcast(intent)
        } catch (e: Exception) {
            Log.d("vtest", "send failed: ${e.message}")
        }
    }
}
