package v10

/**
 * Six parameter types, none used by a member; R goes to Function.
 */
interface t_2<P1, P2, P3, P4, P5, P6, R> : Function<R>
