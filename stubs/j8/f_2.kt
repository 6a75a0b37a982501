// Stand-in for the OpenVPN engine's ProfileManager (shrunk to j8.f_2): the profile store.
package j8

import android.content.Context

/** Profiles by UUID string, in memory, one store for the process; [q], [o] and [s] keep nothing. */
class f_2 private constructor() {
    private val profiles = HashMap<String, h8.a_2>()

    fun k() = profiles

    fun a(profile: h8.a_2?) {
        if (profile != null) profiles[profile.x().toString()] = profile
    }

    fun q(context: Context) {}

    fun o(context: Context, profile: h8.a_2?) {}

    /** The profile whose name is [name]. */
    fun j(name: String?) = profiles.values.firstOrNull { it.h == name }

    fun getProfileByUuid(uuid: String?) = profiles[uuid ?: ""]

    companion object {
        private val instance = f_2()

        @JvmStatic
        fun g(context: Context) = instance

        @JvmStatic
        fun s(context: Context) {}
    }
}
