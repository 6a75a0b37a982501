/*
 * Started by startV2Ray, it starts the core on every start command and reports the outcome to the
 * screen. A failed start stops the service at once, and onDestroy stops the core, so the core runs
 * only while the service does.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.service

import android.content.Intent
import android.net.VpnService
import android.util.Log
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util.MessageUtil

/** The V2Ray VPN service: runs the core and tells the screen 31 (started) or 32 (failed). */
class V2RayVpnService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("vtest", "v2 service start")
        val started = V2RayServiceManager.startCore()
        MessageUtil.sendMsg2UI(this, if (started) 31 else 32, "")
        if (!started) stopSelf()
        // START_NOT_STICKY: after being killed, the service is not restarted without a new start
        // request.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        V2RayServiceManager.stopCore()
        super.onDestroy()
    }
}
