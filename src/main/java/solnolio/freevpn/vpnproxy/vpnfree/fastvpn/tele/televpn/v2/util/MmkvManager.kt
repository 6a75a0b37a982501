package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.util.Log
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.util.UUID
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.ServerConfig

/**
 * The MMKV stores of the V2Ray part: the server list and selection (MAIN), each server's config
 * as JSON (SERVER_CONFIG) and the raw JSON of custom servers (SERVER_RAW).
 */
object MmkvManager {
    const val ID_MAIN = "MAIN"
    const val ID_SERVER_RAW = "SERVER_RAW"
    const val ID_SETTING = "SETTING"
    const val ID_SERVER_CONFIG = "SERVER_CONFIG"
    const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    const val KEY_ANG_CONFIGS = "ANG_CONFIGS"

    // Opened on each use, so a store is never kept from before MMKV.initialize.
    private fun mainStorage(): MMKV = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    private fun serverStorage(): MMKV = MMKV.mmkvWithID(ID_SERVER_CONFIG, MMKV.MULTI_PROCESS_MODE)
    private fun rawStorage(): MMKV = MMKV.mmkvWithID(ID_SERVER_RAW, MMKV.MULTI_PROCESS_MODE)

    fun decodeServerList(): MutableList<String> {
        val json = mainStorage().decodeString(KEY_ANG_CONFIGS)
        if (json.isNullOrBlank()) {
            return mutableListOf()
        }
        return try {
            Gson().fromJson(json, Array<String>::class.java)?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            Log.d("vtest", "bad server list: ${e.message}")
            mutableListOf()
        }
    }

    /**
     * An empty guid stores a new server under a fresh key. The first server stored becomes the
     * selected one.
     */
    fun encodeServerConfig(guid: String, config: ServerConfig): String {
        val key = guid.ifBlank { UUID.randomUUID().toString().replace("-", "") }
        serverStorage().encode(key, Gson().toJson(config))
        val list = decodeServerList()
        if (!list.contains(key)) {
            list.add(key)
            mainStorage().encode(KEY_ANG_CONFIGS, Gson().toJson(list))
        }
        if (decodeSelectedServer() == null) {
            mainStorage().encode(KEY_SELECTED_SERVER, key)
        }
        Log.d("vtest", "server stored: $key")
        return key
    }

    fun decodeServerConfig(guid: String): ServerConfig? {
        if (guid.isBlank()) {
            return null
        }
        val json = serverStorage().decodeString(guid)
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            Gson().fromJson(json, ServerConfig::class.java)
        } catch (e: Exception) {
            Log.d("vtest", "bad server config $guid: ${e.message}")
            null
        }
    }

    fun decodeSelectedServer(): String? =
        mainStorage().decodeString(KEY_SELECTED_SERVER)?.takeIf { it.isNotBlank() }

    fun decodeServerRaw(guid: String): String? =
        rawStorage().decodeString(guid)?.takeIf { it.isNotBlank() }

    fun removeAllServer() {
        serverStorage().clearAll()
        rawStorage().clearAll()
        mainStorage().removeValueForKey(KEY_ANG_CONFIGS)
        mainStorage().removeValueForKey(KEY_SELECTED_SERVER)
    }
}
