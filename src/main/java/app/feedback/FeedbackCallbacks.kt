/*
 * Lets the rate and feedback steps report back to the dialog that hosts them.
 */
package app.feedback

/**
 * What RateFragment and FeedbackFragment report: a star rating (with null text) or a feedback text
 * (with rating 0), or a cancel.
 */
interface FeedbackCallbacks {
    fun onFeedbackReceived(rating: Int, feedback: String?)

    fun onRatingCanceled()
}
