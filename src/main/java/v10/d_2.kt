package v10

/**
 * Twelve type parameters before R; adds nothing beyond Function.
 */
interface d_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12, R> : Function<R>
