package v10

/**
 * Extends kotlin.Function, as every member of the family does.
 */
interface b_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> : Function<R>
