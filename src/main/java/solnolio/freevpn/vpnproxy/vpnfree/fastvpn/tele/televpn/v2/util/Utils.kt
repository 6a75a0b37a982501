/*
 * Base64 decoding for vmess links, and a stop request sent to the V2Ray side as message 4.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.content.Context
import android.util.Base64

/** Small helpers of the V2Ray part: Base64 text and stopping the service. */
object Utils {
    /** Standard or URL-safe Base64, padding and line breaks optional; "" when the text is not Base64. */
    fun decode(text: String?): String = try {
        // Example: "aGk=" becomes "aGk", length 3, and decodes to "hi". A length of 4n+1 can never
        // be valid Base64, so it is refused.
        val body = text.orEmpty().filterNot { it.isWhitespace() }.trimEnd('=')
        // Android's decoder skips foreign characters, so they are refused here.
        require(body.length % 4 != 1 && body.matches(Regex("[A-Za-z0-9+/_-]+")))
        // URL-safe characters are mapped to the standard alphabet before decoding.
        String(Base64.decode(body.replace('-', '+').replace('_', '/'), Base64.NO_WRAP))
    } catch (e: Exception) {
        ""
    }

    /**
     * Code 4 is the stop request that V2RayMsgReceiver handles.
     */
    fun stopVService(context: Context) = MessageUtil.sendMsg2Service(context, 4, "")
}
