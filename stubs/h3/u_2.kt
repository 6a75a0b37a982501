// Stand-in for the Google Mobile Ads SDK's VideoOptions (shrunk to h3.u_2) and its builder.
package h3

/** Video settings for native ads; the stand-in's placeholder ads have no video. */
class u_2 {
    class a_2 {
        fun a(): u_2 = u_2()
    }
}
