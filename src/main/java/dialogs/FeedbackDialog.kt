/*
 * Builds one of three small dialogs on a shared layout and picks the title and default message
 * from its Type. A Lang dialog adds one tappable row per language, which reports to the listener
 * and closes the dialog. The other types get their buttons later from setButton, and the buttons
 * share the button row equally. A passed message replaces the type's default, and an empty message
 * hides the message view.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.feedback.DensityHelper
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/** The language, "still connecting" and "disconnect?" dialogs. */
class FeedbackDialog(
    context: Context, type: Type, message: String? = null, private val listener: LanguageListener? = null
) : Dialog(context) {

    enum class Type { Lang, NotConnected, DC }

    interface LanguageListener {
        fun onLanguageSelected(key: String, name: String)
    }

    /**
     * 8 dp in pixels, used as the padding of language rows and the margin of buttons.
     */
    private val gap = DensityHelper(context).dpToPx(8)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_feedback)
        val (title, messageId) = when (type) {
            Type.Lang -> R.string.dialog_lang_title to null
            Type.NotConnected -> R.string.dialog_nc_title to R.string.dialog_nc_message
            Type.DC -> R.string.dialog_dc_title to R.string.dialog_dc_message
        }
        findViewById<TextView>(R.id.dialogTitle).setText(title)
        findViewById<TextView>(R.id.dialogMessage).apply {
            // Lang has no default message, so without a passed message the text is empty and the
            // view is hidden.
            text = message ?: messageId?.let { context.getString(it) }
            if (text.isEmpty()) visibility = View.GONE
        }
        if (type == Type.Lang) {
            addLanguage("en", context.getString(R.string.lang_en))
            addLanguage("fa", context.getString(R.string.lang_fa))
        }
    }

    private fun addLanguage(key: String, name: String) {
        findViewById<LinearLayout>(R.id.dialogOptions).addView(TextView(context).apply {
            text = name
            textSize = 18f
            setPadding(gap, gap, gap, gap)
            // The listener is optional; without one a tap only closes the dialog.
            setOnClickListener {
                listener?.onLanguageSelected(key, name)
                dismiss()
            }
        }, WRAP_CONTENT, WRAP_CONTENT)
    }

    fun setButton(text: String, onClick: () -> Unit) {
        // Width 0 with weight 1 splits the row evenly, so two buttons get half each. Unlike
        // language rows, a button does not close the dialog, so onClick must do that.
        findViewById<LinearLayout>(R.id.dialogButtons).addView(Button(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.round_btn)
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply { setMargins(gap, gap, gap, gap) })
    }
}
