// Stand-in for the Google Mobile Ads SDK's AdRequest (shrunk to h3.e_2) and its builder.
package h3

/** A request for an ad; the stand-in SDK needs nothing in it. */
class e_2 {
    class a_2 {
        fun d(): e_2 = e_2()
    }
}
