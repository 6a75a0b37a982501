/*
 * Sends numbered messages as broadcasts limited to this app's package: one action for the service
 * side and one for the screen side. The content must be Serializable, and callers pass "" when
 * there is nothing to send.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.Serializable

/** Broadcasts between the screen and the V2Ray service, kept in this app: "key" the code, "content" its value. */
object MessageUtil {
    fun sendMsg2Service(ctx: Context, what: Int, content: Serializable) =
        send(ctx, "com.v2ray.ang.action.service", what, content)

    fun sendMsg2UI(ctx: Context, what: Int, content: Serializable) =
        send(ctx, "com.v2ray.ang.action.activity", what, content)

    private fun send(ctx: Context, action: String, what: Int, content: Serializable) {
        Log.d("vtest", "send $action : $what")
        ctx.sendBroadcast(Intent(action).setPackage(ctx.packageName).putExtra("key", what).putExtra("content", content))
    }
}
