package v10

/**
 * One-argument form; R is also the type argument of Function.
 */
interface l_2<P1, R> : Function<R> {
    fun invoke(arg: P1): R
}
