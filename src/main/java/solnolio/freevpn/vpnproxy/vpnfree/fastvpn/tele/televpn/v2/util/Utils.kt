package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.content.Context
import android.util.Base64
import android.util.Log

/**
 * Small helpers of the V2Ray part: Base64 text and stopping the service.
 */
object Utils {
    private val base64Chars = Regex("^[A-Za-z0-9+/_-]*$")

    /**
     * Standard or URL-safe Base64, padded or not, line breaks allowed; "" when the text is not
     * Base64.
     */
    fun decode(text: String?): String {
        val body = text?.filterNot { it.isWhitespace() }?.trimEnd('=').orEmpty()
        if (body.isEmpty() || body.length % 4 == 1 || !base64Chars.matches(body)) {
            return ""
        }
        val padded = body.replace('-', '+').replace('_', '/') + "=".repeat((4 - body.length % 4) % 4)
        return try {
            String(Base64.decode(padded, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: Exception) {
            Log.d("vtest", "decode failed: ${e.message}")
            ""
        }
    }

    fun stopVService(context: Context) {
        MessageUtil.sendMsg2Service(context, 4, "")
    }
}
