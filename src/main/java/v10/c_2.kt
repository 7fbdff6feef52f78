package v10

/**
 * Eleven parameter types, no member; only R is passed to j10.b_2.
 */
interface c_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> : j10.b_2<R>
