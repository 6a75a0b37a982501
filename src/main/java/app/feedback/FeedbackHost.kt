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
import androidx.fragment.app.FragmentFactory
import config.Decoder
import solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn.R

/**
 * The rate dialog: shows RateFragment; 4 or 5 stars open the store page, fewer switch to
 * FeedbackFragment, whose text goes out as a mail. Cancel closes it.
 */
class FeedbackHost : DialogFragment(), FeedbackCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The child fragments take this host in their constructors; when they are restored after
        // a recreation, this factory builds them.
        childFragmentManager.fragmentFactory = ChildFactory(this)
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext()).apply {
            id = R.id.feedback_container
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            showChild(RateFragment(this))
        }
    }

    private fun showChild(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.feedback_container, fragment)
            .commit()
    }

    /**
     * Feedback text (from FeedbackFragment) is mailed; otherwise the rating (from RateFragment)
     * decides between the store page and the feedback form.
     */
    override fun onFeedbackReceived(rating: Int, feedback: String?) {
        Log.d("vtest", "feedback received : $rating , text : ${feedback != null}")
        if (feedback != null) {
            sendFeedbackMail(feedback)
            dismiss()
        } else if (rating >= 4) {
            openStorePage()
            dismiss()
        } else {
            showChild(FeedbackFragment(this))
        }
    }

    override fun onRatingCanceled() {
        dismiss()
    }

    private fun openStorePage() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + requireContext().packageName)
                )
            )
        } catch (e: ActivityNotFoundException) {
            Log.i("mtest", "open store error " + e)
        }
    }

    /**
     * The same mail as the menu's support item, with the feedback text as its body.
     */
    private fun sendFeedbackMail(text: String) {
        val emailIntent = Intent(Intent.ACTION_VIEW)
        val data = Uri.parse("mailto:?subject=" + "REVIEW" + "&body=" + Uri.encode(text) + "&to=" + Decoder.decode("6E@:=6D56=6BF:A6o8>2:=]4@>"))
        emailIntent.data = data
        try {
            startActivity(
                Intent.createChooser(emailIntent, "Send mail...")
            )
        } catch (e: ActivityNotFoundException) {
            Log.i("mtest", "send mail error " + e)
        }
    }

    /**
     * Builds RateFragment and FeedbackFragment with the host as their listener.
     */
    private class ChildFactory(private val host: FeedbackCallbacks) : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            return when (className) {
                RateFragment::class.java.name -> RateFragment(host)
                FeedbackFragment::class.java.name -> FeedbackFragment(host)
                else -> super.instantiate(classLoader, className)
            }
        }
    }
}
