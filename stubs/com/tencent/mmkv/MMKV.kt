// Stand-in for Tencent's MMKV key-value store (native, devices only): SharedPreferences per id.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/** One store; writes use commit(), so other readers of the same store see them at once. */
class MMKV private constructor(private val prefs: SharedPreferences) {
    private fun edit(f: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(f).commit()

    fun encode(key: String, value: String?) = edit { putString(key, value) }

    fun encode(key: String, value: Int) = edit { putInt(key, value) }

    fun decodeString(key: String) = prefs.all[key] as? String

    fun decodeInt(key: String, default: Int) = prefs.all[key] as? Int ?: default

    fun removeValueForKey(key: String) {
        edit { remove(key) }
    }

    fun clearAll() {
        edit { clear() }
    }

    companion object {
        const val MULTI_PROCESS_MODE = 2 // accepted, not needed
        private var app: Context? = null

        /** Remembers the application context; returns the store's root folder. */
        @JvmStatic
        fun initialize(context: Context): String {
            val c = context.applicationContext ?: context
            app = c
            return File(c.filesDir, "mmkv").path
        }

        /**
         * The mode is ignored here, so stores are single-process SharedPreferences; MMKV's
         * MULTI_PROCESS_MODE shares them across processes.
         */
        @JvmStatic
        fun mmkvWithID(id: String, mode: Int) =
            MMKV(checkNotNull(app) { "MMKV.initialize() was not called" }.getSharedPreferences(id, 0))
    }
}
