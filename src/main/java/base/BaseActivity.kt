/*
 * Gives every screen the language saved in the "lang" preference and falls back to the system
 * locale when none is saved.
 */
package base

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/** Base of the app's screens: a saved language wins over the system one. */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        // The configuration is copied so that setLocale does not change the base context's own
        // configuration.
        val conf = Configuration(newBase.resources.configuration)
        super.attachBaseContext(saved(newBase)?.let {
            Log.d("vtest", "applying language $it")
            conf.setLocale(Locale(it))
            newBase.createConfigurationContext(conf)
        } ?: newBase)
    }

    /**
     * commit writes at once, but the language only reaches screens through attachBaseContext, so
     * open screens need recreating.
     */
    fun setLanguage(context: Context, key: String) {
        prefs(context).edit().putString("lang", key).commit()
    }

    fun getLanguage(context: Context) = saved(context) ?: "en"

    fun isLanguageSelected(context: Context) = saved(context) != null

    // Alarm reads the same file and key for its notification text.
    private fun prefs(context: Context) = context.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE)

    /**
     * An empty saved value counts as none, so getLanguage then returns "en" and isLanguageSelected
     * returns false.
     */
    private fun saved(context: Context) = prefs(context).getString("lang", null)?.ifEmpty { null }
}
