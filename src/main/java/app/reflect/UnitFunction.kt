/*
 * Marks a callable function whose result type is Unit and adds no members.
 */
package app.reflect

interface UnitFunction<in V> : SuspendableFunction<Unit>
