// Stand-in for the Spotlight tour library's Circle shape (shrunk to g8.a_2).
package g8

/** A circle of [radius] pixels. */
class a_2(val radius: Float) : c_2
