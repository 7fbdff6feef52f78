package v10

/**
 * Twelve type parameters before R; adds nothing beyond j10.b_2.
 */
interface d_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12, R> : j10.b_2<R>
