package v10

/**
 * One-argument form; R is also the type argument of j10.b_2.
 */
interface l_2<P1, R> : j10.b_2<R> {
    fun invoke(arg: P1): R
}
