/*
 * Defines the context element that wraps continuations, registered under its companion Key. It
 * overrides lookup and removal so that an ElementKey whose top key is this interceptor's key also
 * finds it.
 */
package coroutine.core

interface ContinuationInterceptor : CoroutineContext.Element {

    /**
     * The key that defines *the* context interceptor.
     */
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        /* do nothing by default */
    }

    /**
     * An ElementKey matches when it is this element's key or shares its top key, and its cast
     * function must then accept this; any other key must be the companion itself.
     */
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // 带有 base key 的 key：判断是否为子 key 后再做安全转换
        if (key is ElementKey<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        }
        @Suppress("UNCHECKED_CAST")
        return if (ContinuationInterceptor === key) this as E else null
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is ElementKey<*, *>) {
            // Removal passes only the same match and cast test as get, otherwise the element
            // stays.
            return if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        }
        return if (ContinuationInterceptor === key) EmptyCoroutineContext else this
    }
}
