// Stand-in for the Spotlight tour library's Shape interface (shrunk to g8.c_2).
package g8

/** A target's shape; the stand-in tour dims without cutting it out. */
interface c_2
