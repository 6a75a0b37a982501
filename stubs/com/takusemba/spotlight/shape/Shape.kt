// Stand-in for the Spotlight tour library's Shape interface.
package com.takusemba.spotlight.shape

/** A target's shape; the stand-in tour dims without cutting it out. */
interface Shape
