// Stand-in for the Spotlight tour library's RoundedRectangle shape.
package com.takusemba.spotlight.shape

/** A [width] × [height] pixel rectangle with corners of [radius] pixels. */
class RoundedRectangle(val height: Int, val width: Int, val radius: Float) : Shape
