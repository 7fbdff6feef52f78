/*
 * Base for context elements that take their key through the constructor.
 */
package coroutine.core

abstract class AbstractContextElement(
    override val key: CoroutineContext.Key<*>
) : CoroutineContext.Element
