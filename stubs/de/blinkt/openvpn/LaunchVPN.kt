// Stand-in for the OpenVPN engine's LaunchVPN activity: starts OpenVPNService for a profile.
package de.blinkt.openvpn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import de.blinkt.openvpn.core.OpenVPNService

/**
 * Looks up the profile named by [EXTRA_KEY] and starts OpenVPNService with it, then closes. The
 * stand-in service opens no tunnel, so no VPN permission is asked for.
 */
class LaunchVPN : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uuid = intent?.getStringExtra(EXTRA_KEY)
        val profile = j8.f_2.g(this).getProfileByUuid(uuid)
        if (profile == null) {
            Log.d("vtest", "LaunchVPN: no profile $uuid")
        } else {
            val start = Intent(this, OpenVPNService::class.java)
            start.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, uuid)
            startService(start)
        }
        finish()
    }

    companion object {
        const val EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID"
    }
}
