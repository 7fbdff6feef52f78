/*
 * Four parameter types and no members; only R reaches Function.
 */
package v10

interface r_2<P1, P2, P3, P4, R>: Function<R>
