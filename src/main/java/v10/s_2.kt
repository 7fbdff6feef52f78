package v10

/**
 * Adds no member of its own; only R reaches Function.
 */
interface s_2<P1, P2, P3, P4, P5, R> : Function<R>
