// Stand-in for the OpenVPN engine's ProfileManager (shrunk to j8.f_2): the profile store.
package j8

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import java.util.UUID

/**
 * Profiles by UUID string, one store for the process. [q] saves the list of UUIDs and [o] one
 * profile into SharedPreferences; [g] loads them the first time it is called.
 */
class f_2 private constructor() {
    private val profiles = HashMap<String, h8.a_2>()

    fun k(): HashMap<String, h8.a_2> = profiles

    fun a(profile: h8.a_2?) {
        if (profile != null) profiles[profile.x().toString()] = profile
    }

    fun q(context: Context) {
        prefs(context).edit().putStringSet(KEY_LIST, HashSet(profiles.keys)).commit()
    }

    fun o(context: Context, profile: h8.a_2?) {
        profile ?: return
        val json = JSONObject()
            .put("name", profile.h)
            .put("host", profile.remoteHost)
            .put("port", profile.remotePort)
            .put("f0", profile.f0)
        prefs(context).edit().putString(PREFIX + profile.x(), json.toString()).commit()
    }

    /** The profile whose name is [name]. */
    fun j(name: String?): h8.a_2? = profiles.values.firstOrNull { it.h == name }

    fun getProfileByUuid(uuid: String?): h8.a_2? = uuid?.let { profiles[it] }

    private fun load(context: Context) {
        val prefs = prefs(context)
        prefs.getStringSet(KEY_LIST, null)?.forEach { key ->
            val json = prefs.getString(PREFIX + key, null) ?: return@forEach
            try {
                val o = JSONObject(json)
                val profile = h8.a_2(UUID.fromString(key))
                profile.h = if (o.isNull("name")) null else o.getString("name")
                profile.remoteHost = if (o.isNull("host")) null else o.getString("host")
                profile.remotePort = o.optInt("port", 1194)
                profile.f0 = o.optBoolean("f0")
                profiles[key] = profile
            } catch (e: Exception) {
                android.util.Log.d("vtest", "profile $key unreadable: $e")
            }
        }
    }

    companion object {
        private const val PREFS = "openvpn_profiles"
        private const val KEY_LIST = "profiles"
        private const val KEY_CONNECTED = "connected"
        private const val PREFIX = "profile_"
        private var instance: f_2? = null

        private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        @JvmStatic
        @Synchronized
        fun g(context: Context): f_2 =
            instance ?: f_2().also {
                it.load(context)
                instance = it
            }

        /** No profile is connected any more. */
        @JvmStatic
        fun s(context: Context) {
            prefs(context).edit().remove(KEY_CONNECTED).commit()
        }

        /** Remembers the profile that has just connected. */
        @JvmStatic
        fun setConnectedProfile(context: Context, uuid: String?) {
            prefs(context).edit().putString(KEY_CONNECTED, uuid).commit()
        }
    }
}
