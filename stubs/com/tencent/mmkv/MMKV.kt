// Stand-in for Tencent's MMKV key-value store (its native store runs on Android devices only):
// each MMKV id is kept in the SharedPreferences of that name.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/**
 * One store, kept in the SharedPreferences named by its id. Writes use commit(), so any other
 * reader of the same store sees them at once.
 */
class MMKV private constructor(private val prefs: SharedPreferences) {

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun decodeString(key: String): String? = decodeString(key, null)

    fun decodeString(key: String, default: String?): String? = prefs.all[key] as? String ?: default

    fun decodeInt(key: String, default: Int): Int = prefs.all[key] as? Int ?: default

    fun decodeBool(key: String, default: Boolean): Boolean = prefs.all[key] as? Boolean ?: default

    fun allKeys(): Array<String>? = prefs.all.keys.toTypedArray()

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    fun clearAll() {
        prefs.edit().clear().commit()
    }

    companion object {
        /** Accepted for the API's sake; one process reads SharedPreferences anyway. */
        const val MULTI_PROCESS_MODE = 2

        private var appContext: Context? = null

        /** Remembers the application context; returns the store's root folder. */
        @JvmStatic
        fun initialize(context: Context): String {
            val app = context.applicationContext ?: context
            appContext = app
            return File(app.filesDir, "mmkv").absolutePath
        }

        @JvmStatic
        fun mmkvWithID(id: String, mode: Int): MMKV {
            val context = appContext ?: throw IllegalStateException("MMKV.initialize() was not called")
            return MMKV(context.getSharedPreferences(id, Context.MODE_PRIVATE))
        }
    }
}
