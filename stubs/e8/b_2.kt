// Stand-in for the Spotlight tour library's OnTargetListener (shrunk to e8.b_2).
package e8

/**
 * Told when its target is shown ([a]) and when it is left ([b]).
 */
interface b_2 {
    fun a()
    fun b()
}
