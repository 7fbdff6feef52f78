package coroutine.core

import coroutine.core.CoroutineContext.Element
import coroutine.core.CoroutineContext.Key

/**
 * 带有 base key 的 key
 */
abstract class ElementKey<B : Element, E : B>(
    baseKey: Key<B>,
    private val safeCastFn: (Element) -> E?
) : Key<E> {

    // When the base key is itself an ElementKey, reuse its topmost key
    private val topKey: Key<*> =
        if (baseKey is ElementKey<*, *>) baseKey.topKey else baseKey

    /**
     * True for this key or the topmost base key, so an element stored under the base key is found
     * through a derived key.
     */
    fun isSubKey(key: Key<*>): Boolean = key === this || topKey === key

    /**
     * A base key match alone is not enough; tryCast returns null when the element is not of type
     * E.
     */
    @Suppress("UNCHECKED_CAST")
    fun tryCast(element: Element): E? = safeCastFn(element)
}
