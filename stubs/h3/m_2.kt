// Stand-in for the Google Mobile Ads SDK's LoadAdError (shrunk to h3.m_2).
package h3

/** Why an ad did not load: [a] the code, [b] the message, [c] the domain. */
class m_2(private val code: Int, private val message: String, private val domain: String) {
    fun a() = code
    fun b() = message
    fun c() = domain
}
