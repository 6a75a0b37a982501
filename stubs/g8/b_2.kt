// Stand-in for the Spotlight tour library's RoundedRectangle shape (shrunk to g8.b_2).
package g8

/** A [width] × [height] pixel rectangle with corners of [radius] pixels. */
class b_2(val height: Int, val width: Int, val radius: Float) : c_2
