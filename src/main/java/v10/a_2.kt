package v10

/**
 * Zero-argument member of the family; R is shared with Function.
 */
interface a_2<R> : Function<R> {

    fun invoke(): R
}
