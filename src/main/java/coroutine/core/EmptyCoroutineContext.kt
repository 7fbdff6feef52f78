/*
 * Context with no elements: lookups give null, removal and folding return unchanged input, and
 * adding another context returns that context.
 */
package coroutine.core

import java.io.Serializable

object EmptyCoroutineContext : CoroutineContext, Serializable {
    private const val serialVersionUID: Long = 0

    /**
     * Deserializing returns the singleton, so identity checks such as === EmptyCoroutineContext in
     * plus still hold.
     */
    private fun readResolve(): Any = EmptyCoroutineContext

    public override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    public override operator fun plus(context: CoroutineContext): CoroutineContext = context
    public override fun hashCode(): Int = 0
    public override fun toString(): String = "EmptyCoroutineContext"
}
