package base

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * Base of the app's screens: keeps the chosen language and applies it to every activity.
 */
open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(withSavedLanguage(newBase))
    }

    /**
     * The saved language wins over the system one; with none saved the context is left as it is.
     */
    private fun withSavedLanguage(base: Context): Context {
        val lang = prefs(base).getString(KEY_LANG, null)
        if (lang.isNullOrEmpty()) {
            return base
        }
        Log.d("vtest", "applying language $lang")
        val conf = Configuration(base.resources.configuration)
        conf.setLocale(Locale(lang))
        return base.createConfigurationContext(conf)
    }

    fun setLanguage(context: Context, key: String) {
        prefs(context).edit().putString(KEY_LANG, key).commit()
    }

    fun getLanguage(context: Context): String {
        return prefs(context).getString(KEY_LANG, null)?.takeIf { it.isNotEmpty() } ?: DEFAULT_LANG
    }

    fun isLanguageSelected(context: Context): Boolean {
        return !prefs(context).getString(KEY_LANG, null).isNullOrEmpty()
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        // Alarm reads the same file and key for its notification text.
        private const val PREFS_NAME = "lang-vpnApp"
        private const val KEY_LANG = "lang"
        private const val DEFAULT_LANG = "en"
    }
}
