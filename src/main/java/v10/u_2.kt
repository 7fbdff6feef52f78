package v10

/**
 * Seven parameter types and no member; R is passed on to j10.b_2.
 */
interface u_2<P1, P2, P3, P4, P5, P6, P7, R> : j10.b_2<R>
