package v10

/**
 * Nine parameter types; declares nothing itself and extends Function with R only.
 */
interface w_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : Function<R>
