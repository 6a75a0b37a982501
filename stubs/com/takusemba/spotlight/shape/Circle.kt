// Stand-in for the Spotlight tour library's Circle shape.
package com.takusemba.spotlight.shape

/** A circle of [radius] pixels. */
class Circle(val radius: Float) : Shape
