package v10

/**
 * Seven parameter types and no member; R is passed on to Function.
 */
interface u_2<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
