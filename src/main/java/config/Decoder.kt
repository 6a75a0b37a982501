/*
 * Returns stored strings unchanged; FeedbackHost passes the mail recipient through it.
 */
package config

/**
 * Gives back the app's stored strings (links and the like) exactly as they are kept.
 *
 * This is not a decoder: the app's hidden strings stay hidden, so decode() returns its text
 * unchanged.
 */
object Decoder {
    @JvmStatic
    fun decode(text: String): String = text
}
