/*
 * Two-argument function interface; g takes both arguments and returns R.
 */
package v10

interface p<P1, P2, R> : Function<R> {
    fun g(arg1: P1, arg2: P2): R
}
