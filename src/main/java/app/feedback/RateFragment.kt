/*
 * Builds a star-rating prompt in code: a logo, a bold title, a description, a five-star bar and a
 * row with Cancel and Confirm, all inside a vertical panel. The rating bar's change listener
 * writes the chosen star count into a local variable, and the Confirm click handler reads it
 * later, so the two closures share that state. Confirm passes the count with null text to the
 * parent fragment, and Cancel reports a cancellation. The parent is looked up at click time, so it
 * must implement FeedbackCallbacks whenever a button is tapped.
 */
package app.feedback

import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

class RateFragment : Fragment() {

    // The host (FeedbackHost) is the listener, so Android can rebuild this fragment without arguments.
    private val listener get() = parentFragment as FeedbackCallbacks

    // Create a button with custom styles
    private fun createButton(weight: Float): Button {
        // The helper is built from the attached context on each call. Weights 1 and 2 below split
        // the row one third to two thirds.
        val helper = DensityHelper(requireContext())
        val params = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.weight = weight
            setMargins(0, helper.dpToPx(5), 0, helper.dpToPx(5))
        }

        return Button(context).apply {
            // This replaces the vertical-only margins set in the block above, leaving 5 dp on all
            // four sides.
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

        // App logo
        mainLayout.addView(ImageView(context).apply {
            // The logo is a 70 dp square, which is 210 px at density 3.0.
            layoutParams = ViewGroup.LayoutParams(
                helper.dpToPx(70),
                helper.dpToPx(70)
            )
            setImageResource(R.drawable.icon_forground) // Your app logo
        })

        // Rate title
        mainLayout.addView(TextView(context).apply {
            text = context.getString(R.string.rate_title)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))
            typeface = Typeface.DEFAULT_BOLD
            // spToPx already applies the font scale, so the size is passed as pixels. At
            // scaledDensity 2.0, 8 sp becomes 16 px, against 12 px for the 6 sp description.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.spToPx(8))
            gravity = Gravity.CENTER
            setPadding(helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5))
        })

        // Rate description
        mainLayout.addView(TextView(context).apply {
            text = context.getString(R.string.rate_desc)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.spToPx(6))
            gravity = Gravity.CENTER
            setPadding(helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5), helper.dpToPx(5))
        })

        // Rating bar
        var rateCount = 1
        // With stepSize 1 the bar moves in whole stars from 0 to 5, so the listener's toInt drops
        // no fraction. A three-star touch gives 3.0 and stores 3, and a bar dragged to empty
        // stores 0.
        mainLayout.addView(RatingBar(context).apply {
            numStars = 5
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            stepSize = 1f

            // Customize star appearance
            val stars = progressDrawable as LayerDrawable
            val tintColorBackground =
                ContextCompat.getColor(requireContext(), R.color.clicked_btn)
            val tintColorFore =
                ContextCompat.getColor(requireContext(), R.color.blue)
            // Layer 0 gets the background tint and layers 1 and 2 the foreground tint. The
            // LayerDrawable cast above throws if the bar's progress drawable is of another type.
            DrawableCompat.setTint(stars.getDrawable(0), tintColorBackground)
            DrawableCompat.setTint(stars.getDrawable(1), tintColorFore)
            DrawableCompat.setTint(stars.getDrawable(2), tintColorFore)

            // Initial rating; the chosen star count is kept when changed
            rating = 1f
            // The listener is attached after rating is set, so rateCount starts at the same 1. It
            // is local to this call, so a recreated view starts again at 1.
            onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { _, fl, b ->
                    rateCount = fl.toInt()
                }
        })

        // Buttons layout
        val buttonsLayout = LinearLayout(context).apply {
            // No orientation is set, so the default horizontal layout puts the buttons side by
            // side.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
        }

        // Cancel button
        val cancelButton = createButton(1f).apply {
            text = context.getString(R.string.cancel_rate)
        }

        // Confirm button
        val confirmButton = createButton(2f).apply {
            text = context.getString(R.string.confirm_rate)
            setOnClickListener {
                // rateCount is read at tap time, so it holds the last value the bar reported, or 1
                // if the bar was never touched. The text is null because this screen has no text
                // box.
                listener.onFeedbackReceived(rateCount, null) // Pass rating and null feedback
            }
        }

        // Add listeners for cancel action
        cancelButton.setOnClickListener {
            // Cancel passes no rating, so the chosen star count is dropped.
            listener.onRatingCanceled()
        }

        // Add buttons to the layout
        buttonsLayout.addView(cancelButton)
        buttonsLayout.addView(confirmButton)

        // Add buttons layout to the main layout
        mainLayout.addView(buttonsLayout)

        // Children show in the order added: logo, title, description, rating bar, then the button
        // row.
        return mainLayout
    }
}
