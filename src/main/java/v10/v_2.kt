package v10

/**
 * Eight parameter types, no member of its own; R reaches Function.
 */
interface v_2<P1, P2, P3, P4, P5, P6, P7, P8, R> : Function<R>
