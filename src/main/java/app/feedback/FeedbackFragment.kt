/*
 * Builds a feedback form in code rather than inflating XML: a vertical panel holding a bold
 * heading, a body text, a rounded text box and a row of two buttons. Sizes come from DensityHelper
 * conversions of dp and sp values. Send passes a rating of 0 and the typed text to the parent
 * fragment, and Cancel reports a cancellation. The parent is looked up on each click through the
 * listener property, so it must implement FeedbackCallbacks whenever a button is tapped.
 */
package app.feedback

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

class FeedbackFragment : Fragment() {

    // The host (FeedbackHost) is the listener, so Android can rebuild this fragment without arguments.
    private val listener get() = parentFragment as FeedbackCallbacks

    // Create a button with custom styles
    private fun createButton(weight: Float): Button {
        // A new helper is made on each call and reads metrics from the attached context, so this
        // runs only while the fragment is attached; otherwise requireContext throws.
        val helper = DensityHelper(requireContext())
        // Width 0 with a weight makes the row share out its width, so weights 1 and 2 give Cancel
        // one third and Send two thirds.
        val params = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.weight = weight
            setMargins(0, helper.dpToPx(5), 0, helper.dpToPx(5))
        }

        return Button(context).apply {
            // This second setMargins call replaces the vertical-only margins set above on the same
            // params object, so every side ends at 5 dp. At density 1.5, dpToPx truncates 7.5 to 7
            // px.
            layoutParams = params.apply {
                setMargins(helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5))
            }
            setPadding(helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5))
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTypeface(null, Typeface.BOLD)
            setBackgroundResource(R.drawable.round_btn)
        }
    }

    // Called to build the layout of the fragment
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Setup main layout
        val helper = DensityHelper(requireContext())
        val mainLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.blue_bg))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(helper.dpToPx(16), helper.dpToPx(16), helper.dpToPx(16), helper.dpToPx(16))
            gravity = Gravity.CENTER
        }

        // heading title
        mainLayout.addView(TextView(context).apply {
            text = context.getString(R.string.describe)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))
            typeface = Typeface.DEFAULT_BOLD
            // spToPx already applies the font scale, so the size is passed as pixels. At
            // scaledDensity 2.0, 8 sp becomes 16 px, against 12 px for the 6 sp body.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.spToPx(8))
            gravity = Gravity.CENTER
            setPadding(helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5))
        })

        // describe body
        mainLayout.addView(TextView(context).apply {
            text = context.getString(R.string.describe_body)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.spToPx(6))
            gravity = Gravity.CENTER
            setPadding(helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5))
        })

        // The box is built before the buttons so the Send handler can capture it. Its text, which
        // may be empty, is read only when Send is tapped.
        val editTextFeedback = EditText(context).apply {
            val margin = helper.dpToPx(5)
            // A fixed 100 dp height (300 px at density 3.0) that does not grow with the content.
            val height = helper.dpToPx(100)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
            ).apply {
                setMargins(margin, margin, margin, margin)
            }
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))
            hint = "Enter text here"

            // The 10f corner radius and the 4f stroke below are raw pixels and are not passed
            // through DensityHelper.
            val shape = ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, 10f)
                .build().let {
                    MaterialShapeDrawable(it)
                }

            shape.setFillColor(ContextCompat.getColorStateList(requireContext(), R.color.blue_btn))
            setHintTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))
            shape.setStroke(4f, ContextCompat.getColor(requireContext(), R.color.text_color))
            background = shape
        }

        // Buttons layout
        val buttonsLayout = LinearLayout(context).apply {
            // No orientation is set, so LinearLayout's default horizontal orientation puts the two
            // buttons side by side.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
        }

        // cancel
        val cancelButton = createButton(1f).apply {
            text = context.getString(R.string.cancel)
        }

        // Send feedback
        val confirmButton = createButton(2f).apply {
            text = context.getString(R.string.send_feedback)
            setOnClickListener {
                // This form always sends rating 0 with the text, whereas RateFragment's confirm
                // sends a star count with null text.
                listener.onFeedbackReceived(0, editTextFeedback.text.toString()) // Pass rating and feedback text
            }
        }

        // Add listeners for cancel action
        cancelButton.setOnClickListener {
            listener.onRatingCanceled()
        }

        // Add buttons to the layout
        buttonsLayout.addView(cancelButton)
        buttonsLayout.addView(confirmButton)

        // Add views to the main layout
        mainLayout.addView(editTextFeedback)

        // Children show in the order added: heading, body, text box, then the button row.
        mainLayout.addView(buttonsLayout)

        return mainLayout
    }
}
