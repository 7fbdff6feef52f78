package v10

/**
 * Zero-argument member of the family; R is shared with j10.b_2.
 */
interface a_2<R> : j10.b_2<R> {

    fun invoke(): R
}
