/*
 * Loads the server and feature config from assets/config.json and keeps the user's chosen server
 * as two indexes in a multi-process MMKV store. Every getter goes through config(), which parses
 * on first use. Server lookups go through selection(), which falls back to the first server when
 * the stored pair points nowhere. PerApp gives one AppConfig per application, so changes made to
 * root in memory are seen by every screen.
 */
package config

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import vpn.VpnManager

/** The config of assets/config.json and the selected server, kept in the SETTING store. */
class AppConfig private constructor(private val context: Context) {
    var root: RootConfig? = null
    private var rootText: String? = null

    /** Parses config.json again only when its text changed, so values changed in memory stay. */
    fun refresh() {
        try {
            val text = context.assets.open("config.json").reader().use { it.readText() }
            if (root == null || text != rootText) root = Gson().fromJson(text, RootConfig::class.java)
            rootText = text
        } catch (e: Exception) {
            // On a read or parse failure the old root and text are kept and the error is only
            // logged.
            Log.d("vtest", "config load failed : $e")
        }
    }

    /**
     * If loading keeps failing, root stays null, so every getter returns null or its default.
     */
    private fun config() = root ?: run { refresh(); root }

    fun parsedServerConfig() = config()?.servers

    /**
     * The !! holds because selection() only returns pairs whose category and server exist.
     */
    fun strConfig() = selection()?.let { (c, s) -> category(c)!!.servers[s] }

    fun select(category: Int, server: Int) {
        settings().encode("selectedCategory", category)
        settings().encode("selectedServer", server)
    }

    fun displayName(withCategory: Boolean) = selection()?.let { (c, s) ->
        val cat = category(c)!!
        if (withCategory) "${cat.name} - ${cat.servers[s].name}" else cat.servers[s].name
    } ?: ""

    fun mode() = strConfig()?.mode

    fun serverUrl() = strConfig()?.url

    /** Selects the next server of the category, the first after the last. */
    fun requestAd(callback: VpnManager.Callback) {
        // Example: with 3 servers, index 2 wraps to 0. With no valid selection nothing changes,
        // but the callback is still called, synchronously on the caller's thread.
        selection()?.let { (c, s) -> select(c, (s + 1) % category(c)!!.servers.size) }
        callback.onFinished()
    }

    fun versionConfig() = config()?.version

    fun adConfig() = config()?.ad

    fun introMode() = config()?.introMode ?: 0

    fun shouldRate() = config()?.shouldRate ?: false

    fun setFlag(flag: Boolean) = VpnManager.getInstance(context).setConnected(flag)

    private fun category(i: Int) = parsedServerConfig()?.categories?.getOrNull(i)

    /** The stored (category, server) when it names a server, else (0, 0) if that exists. */
    private fun selection() = listOf(
        settings().decodeInt("selectedCategory", 0) to settings().decodeInt("selectedServer", 0), 0 to 0
    ).firstOrNull { (c, s) -> category(c)?.servers?.getOrNull(s) != null }

    /**
     * Opened on every call; the indexes stored here are not checked, and selection() is what
     * validates them.
     */
    private fun settings() = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)

    companion object : PerApp<AppConfig>(::AppConfig)
}

/** One instance per application context: Robolectric makes a new Application per test. */
open class PerApp<T>(private val create: (Context) -> T) {
    /**
     * Only the latest application and its instance are kept, so switching applications and then
     * coming back creates a fresh instance.
     */
    private var last: Pair<Context, T>? = null

    @Synchronized
    fun getInstance(context: Context): T {
        val app = context.applicationContext ?: context
        // The comparison is by identity, so a different Application object always gets a new
        // instance; @Synchronized keeps two threads from creating one each.
        return last?.takeIf { it.first === app }?.second ?: create(app).also { last = app to it }
    }
}
