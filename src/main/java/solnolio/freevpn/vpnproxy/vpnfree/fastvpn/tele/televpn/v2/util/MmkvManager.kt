/*
 * Keeps V2Ray servers in three MMKV stores: each config as Gson JSON keyed by guid, custom JSON
 * under the same guid, and, in MAIN, a JSON array of guids plus the selected guid.
 * encodeServerConfig keeps the list and the selection in step, so V2RayServiceManager can start
 * from decodeSelectedServer alone. removeAllServer clears all of it.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.util

import android.util.Log
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.util.UUID
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.v2.dto.ServerConfig

/** V2Ray stores: server list and selection (MAIN), configs (SERVER_CONFIG), custom JSON (SERVER_RAW). */
object MmkvManager {
    // Opened on each use, so a store is never kept from before MMKV.initialize.
    private fun store(id: String) = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)

    fun decodeServerList(): MutableList<String> =
        decode(store("MAIN").decodeString("ANG_CONFIGS"), Array<String>::class.java)?.toMutableList() ?: mutableListOf()

    /** A blank guid gets a fresh key; the first server stored becomes the selected one. */
    fun encodeServerConfig(guid: String, config: ServerConfig): String {
        // A fresh key is a random UUID without its dashes, 32 hex characters.
        val key = guid.ifBlank { UUID.randomUUID().toString().replace("-", "") }
        store("SERVER_CONFIG").encode(key, Gson().toJson(config))
        val list = decodeServerList()
        // A guid already in the list is not added again, so storing an existing server only
        // rewrites its config.
        if (key !in list) store("MAIN").encode("ANG_CONFIGS", Gson().toJson(list + key))
        // The selection is only set when none exists, so later servers never replace it.
        if (decodeSelectedServer() == null) store("MAIN").encode("SELECTED_SERVER", key)
        Log.d("vtest", "server stored: $key")
        return key
    }

    fun decodeServerConfig(guid: String) = decode(store("SERVER_CONFIG").decodeString(guid), ServerConfig::class.java)

    /**
     * A blank stored selection counts as none.
     */
    fun decodeSelectedServer() = store("MAIN").decodeString("SELECTED_SERVER")?.ifBlank { null }

    fun decodeServerRaw(guid: String) = store("SERVER_RAW").decodeString(guid)?.ifBlank { null }

    fun removeAllServer() {
        store("SERVER_CONFIG").clearAll()
        store("SERVER_RAW").clearAll()
        store("MAIN").removeValueForKey("ANG_CONFIGS")
        store("MAIN").removeValueForKey("SELECTED_SERVER")
    }

    /**
     * Null or malformed JSON gives null instead of throwing.
     */
    private fun <T> decode(json: String?, type: Class<T>): T? = runCatching { Gson().fromJson(json, type) }.getOrNull()
}
