package config

/**
 * Gives back the app's stored strings (links and the like) exactly as they are kept.
 *
 * This is not a decoder: the strings the first commit keeps hidden stay hidden, so decode()
 * returns its text unchanged.
 */
object Decoder {
    @JvmStatic
    fun decode(text: String): String = text
}
