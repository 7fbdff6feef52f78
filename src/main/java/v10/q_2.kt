/*
 * Three-argument function interface; d takes all three and returns R.
 */
package v10

interface q_2<P1, P2, P3, R> : Function<R> {
    fun d(arg1: P1, arg2: P2, arg3: P3): R
}
