// Stand-in for the OpenVPN engine's LaunchVPN activity: starts OpenVPNService for a profile.
package de.blinkt.openvpn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.OpenVPNService

/** Starts the service if the profile [EXTRA_KEY] names exists, then closes; asks no permission. */
class LaunchVPN : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uuid = intent?.getStringExtra(EXTRA_KEY)
        // An unknown UUID just closes the activity silently; the engine's LaunchVPN logs a
        // profile-not-found error.
        if (ProfileManager.getInstance(this).getProfileByUuid(uuid) != null)
            startService(Intent(this, OpenVPNService::class.java).putExtra(OpenVPNService.EXTRA_PROFILE_UUID, uuid))
        finish()
    }

    companion object {
        const val EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID"
    }
}
