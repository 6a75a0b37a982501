package config

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import vpn.VpnManager

/**
 * The app's configuration from assets/config.json and the selected server, whose indices are
 * kept in the SETTING store.
 */
class AppConfig private constructor(private val context: Context) {

    /** The parsed config.json; a var so its values can be changed in memory. */
    var root: RootConfig? = null

    private var rootText: String? = null

    /**
     * Reads assets/config.json again. Parsing is skipped when the text is the one already parsed,
     * so values changed in memory stay until the file itself changes.
     */
    fun refresh() {
        try {
            val text = context.assets.open(CONFIG_FILE).bufferedReader().use { it.readText() }
            if (root != null && text == rootText) {
                return
            }
            root = Gson().fromJson(text, RootConfig::class.java)
            rootText = text
            Log.d("vtest", "config loaded : ${root?.servers?.categories?.size} categories")
        } catch (e: Exception) {
            Log.d("vtest", "config load failed : $e")
        }
    }

    private fun config(): RootConfig? {
        if (root == null) {
            refresh()
        }
        return root
    }

    fun parsedServerConfig(): ServerList? = config()?.servers

    /**
     * The selected server; the first server of the first category when nothing valid is stored.
     */
    fun strConfig(): Server? {
        val (category, server) = selection() ?: return null
        return categories()?.getOrNull(category)?.servers?.getOrNull(server)
    }

    fun select(category: Int, server: Int) {
        Log.d("vtest", "select server $category / $server")
        settings()?.encode(KEY_CATEGORY, category)
        settings()?.encode(KEY_SERVER, server)
    }

    fun displayName(withCategory: Boolean): String {
        val (category, server) = selection() ?: return ""
        val cat = categories()?.getOrNull(category)
        val name = cat?.servers?.getOrNull(server)?.name ?: return ""
        return if (withCategory) "${cat.name} - $name" else name
    }

    fun mode(): Int? = strConfig()?.mode

    fun serverUrl(): String? = strConfig()?.url

    /**
     * Moves the selection to the next server of its category (after the last comes the first),
     * then tells the callback.
     */
    fun requestAd(callback: VpnManager.Callback) {
        selection()?.let { (category, server) ->
            val size = categories()?.getOrNull(category)?.servers?.size ?: 0
            if (size > 0) {
                select(category, (server + 1) % size)
            }
        }
        callback.onFinished()
    }

    fun versionConfig(): VersionConfig? = config()?.version

    fun adConfig(): AdConfig? = config()?.ad

    fun introMode(): Int = config()?.introMode ?: 0

    fun shouldRate(): Boolean = config()?.shouldRate ?: false

    fun setFlag(flag: Boolean) {
        VpnManager.getInstance(context).setConnected(flag)
    }

    private fun categories(): List<Category>? = parsedServerConfig()?.categories

    /**
     * The stored (category, server) indices when they name a server, else (0, 0) when that one
     * exists, else null.
     */
    private fun selection(): Pair<Int, Int>? {
        val cats = categories() ?: return null
        val category = settings()?.decodeInt(KEY_CATEGORY, 0) ?: 0
        val server = settings()?.decodeInt(KEY_SERVER, 0) ?: 0
        if (cats.getOrNull(category)?.servers?.getOrNull(server) != null) {
            return Pair(category, server)
        }
        return if (cats.firstOrNull()?.servers.isNullOrEmpty()) null else Pair(0, 0)
    }

    private fun settings(): MMKV? = MMKV.mmkvWithID(SETTING_ID, MMKV.MULTI_PROCESS_MODE)

    companion object {
        private const val CONFIG_FILE = "config.json"
        private const val SETTING_ID = "SETTING"
        private const val KEY_CATEGORY = "selectedCategory"
        private const val KEY_SERVER = "selectedServer"
        private var instance: AppConfig? = null

        /** One instance per application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppConfig {
            val app = context.applicationContext ?: context
            val current = instance
            if (current != null && current.context === app) {
                return current
            }
            return AppConfig(app).also { instance = it }
        }
    }
}
