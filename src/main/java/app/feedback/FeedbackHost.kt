/*
 * Runs the rating flow inside one dialog by swapping child fragments in a container that the
 * dialog builds itself. RateFragment is shown first. The children's reports arrive through
 * FeedbackCallbacks: a low rating with no text swaps in FeedbackFragment, while a high rating or
 * any feedback text opens the store page or a mail chooser and then closes the dialog.
 */
package app.feedback

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import config.Decoder
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/** The rate dialog: 4 or 5 stars open the store page, fewer ask for feedback sent as a mail. */
class FeedbackHost : DialogFragment(), FeedbackCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    /**
     * The container gets R.id.feedback_container, so the replace in showChild has a target.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.feedback_container }

    // A rebuilt dialog keeps the child that Android restores.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) showChild(RateFragment())
    }

    private fun showChild(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.feedback_container, fragment).commit()
    }

    override fun onFeedbackReceived(rating: Int, feedback: String?) {
        // Example: 3 stars with null text shows FeedbackFragment and keeps the dialog open. 4
        // stars opens the store, and any text, whatever its rating, becomes a mail.
        if (feedback == null && rating < 4) {
            showChild(FeedbackFragment())
            return
        }
        val intent = if (feedback == null) {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName))
        } else {
            val to = Decoder.decode("6E@:=6D56=6BF:A6o8>2:=]4@>")
            // The feedback is encoded so spaces or & in it cannot break the mailto query.
            val mail = Uri.parse("mailto:?subject=REVIEW&body=" + Uri.encode(feedback) + "&to=" + to)
            Intent.createChooser(Intent(Intent.ACTION_VIEW, mail), "Send mail...")
        }
        // A missing store or mail app is only logged, and the dialog closes either way.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.i("mtest", "open error " + e)
        }
        dismiss()
    }

    override fun onRatingCanceled() = dismiss()
}
