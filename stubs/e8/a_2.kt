// Stand-in for the Spotlight tour library's OnSpotlightListener (shrunk to e8.a_2).
package e8

/**
 * Told when the tour starts ([a]) and ends ([b]).
 */
interface a_2 {
    fun a()
    fun b()
}
