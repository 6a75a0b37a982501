// Stand-in for the OpenVPN engine's ProfileManager: the profile store.
package de.blinkt.openvpn.core

import android.content.Context
import de.blinkt.openvpn.VpnProfile

/** Profiles by UUID string, in memory, one store for the process; nothing is saved. */
class ProfileManager private constructor() {
    private val byUuid = HashMap<String, VpnProfile>()

    val profiles: MutableCollection<VpnProfile> get() = byUuid.values

    fun addProfile(profile: VpnProfile?) {
        if (profile != null) byUuid[profile.uuid.toString()] = profile
    }

    fun saveProfileList(context: Context) {}

    fun saveProfile(context: Context, profile: VpnProfile?) {}

    fun getProfileByName(name: String?) = byUuid.values.firstOrNull { it.mName == name }

    fun getProfileByUuid(uuid: String?) = byUuid[uuid ?: ""]

    companion object {
        private val instance = ProfileManager()

        @JvmStatic
        fun getInstance(context: Context) = instance

        /**
         * Does nothing here; the engine's version clears the remembered last-connected profile in
         * its preferences.
         */
        @JvmStatic
        fun setConntectedVpnProfileDisconnected(context: Context) {}
    }
}
