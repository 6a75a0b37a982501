package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.feedback.DensityHelper
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/**
 * The app's small dialogs: the language choice, "still connecting" and "disconnect?". The title
 * and message follow the type (a message argument replaces the type's one); the buttons come from
 * setButton, which may be called before show().
 */
class FeedbackDialog(
    context: Context,
    private val type: Type,
    message: String? = null,
    private val listener: LanguageListener? = null
) : Dialog(context) {

    enum class Type { Lang, NotConnected, DC }

    interface LanguageListener {
        fun onLanguageSelected(key: String, name: String)
    }

    private val root: View = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null)
    private val buttons: LinearLayout? = root.findViewById(R.id.dialogButtons)
    private val helper = DensityHelper(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(root)
        root.findViewById<TextView>(R.id.dialogTitle)?.text = context.getString(titleRes())

        val messageText = root.findViewById<TextView>(R.id.dialogMessage)
        val text = message ?: messageRes()?.let { context.getString(it) }
        if (text == null) {
            messageText?.visibility = View.GONE
        } else {
            messageText?.text = text
        }

        if (type == Type.Lang) {
            addLanguage("en", context.getString(R.string.lang_en))
            addLanguage("fa", context.getString(R.string.lang_fa))
        }
    }

    private fun titleRes(): Int = when (type) {
        Type.Lang -> R.string.dialog_lang_title
        Type.NotConnected -> R.string.dialog_nc_title
        Type.DC -> R.string.dialog_dc_title
    }

    private fun messageRes(): Int? = when (type) {
        Type.Lang -> null
        Type.NotConnected -> R.string.dialog_nc_message
        Type.DC -> R.string.dialog_dc_message
    }

    /**
     * One tappable row per language, tagged with its key; a tap reports it and closes the dialog.
     */
    private fun addLanguage(key: String, name: String) {
        val option = TextView(context).apply {
            text = name
            tag = key
            setTextColor(ContextCompat.getColor(context, R.color.text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // As wide as its name, so the Persian one lines up at the start too.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(helper.dpToPx(8), helper.dpToPx(12), helper.dpToPx(8), helper.dpToPx(12))
            isClickable = true
            setOnClickListener {
                onLanguageClick(key, name)
            }
        }
        root.findViewById<LinearLayout>(R.id.dialogOptions)?.addView(option)
    }

    private fun onLanguageClick(key: String, name: String) {
        Log.d("vtest", "language option : $key")
        listener?.onLanguageSelected(key, name)
        dismiss()
    }

    /**
     * Adds a button to the dialog's row; two buttons share the row equally.
     */
    fun setButton(text: String, onClick: () -> Unit) {
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
            setMargins(helper.dpToPx(4), helper.dpToPx(4), helper.dpToPx(4), helper.dpToPx(4))
        }
        val button = Button(context).apply {
            layoutParams = params
            this.text = text
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setTypeface(null, Typeface.BOLD)
            setBackgroundResource(R.drawable.round_btn)
            setOnClickListener {
                onClick()
            }
        }
        buttons?.addView(button)
    }
}
