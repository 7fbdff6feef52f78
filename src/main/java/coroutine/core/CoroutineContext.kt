/*
 * Defines an immutable set of elements looked up by key, where each element is itself a one-item
 * context. plus folds over the added context's elements: each one replaces any existing element
 * with the same key, and a ContinuationInterceptor already in the accumulator is taken out and
 * re-added last. Keeping the interceptor at the outer end lets later lookups reach it without
 * walking the rest.
 */
package coroutine.core

/**
 * 协程上下文接口
 */
interface CoroutineContext {
    /**
     * 获取特定元素
     * @param key 键类型
     * @return 指定的元素,不存在则返回 null
     */
    operator fun <E : Element> get(key: Key<E>): E?

    /**
     * 累积折叠上下文中的元素
     * @param initial 初始值
     * @param operation 操作函数
     * @return 折叠结果
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * 移除指定键的元素
     * @param key 键类型
     * @return 新的上下文,不包含指定的元素
     */
    fun minusKey(key: Key<*>): CoroutineContext

    /**
     * 合并两个上下文
     * @param context 要合并的上下文
     * @return 合并后的新上下文
     */
    operator fun plus(context: CoroutineContext): CoroutineContext {
        return if (context !== EmptyCoroutineContext) {
            // 去除重复的上下文,并将协程拦截器放到上下文的末端
            context.fold(this) { acc, element ->
                val newContext = acc.minusKey(element.key)
                when {
                    // When removing the key empties the accumulator, the element alone becomes the
                    // context, so no wrapper around an empty context is built.
                    newContext === EmptyCoroutineContext -> element
                    else -> {
                        // 获取协程拦截器，添加到上下文的末端
                        val interceptor = newContext[ContinuationInterceptor]
                        if (interceptor == null) {
                            CoroutineContextImpl(newContext, element)
                        } else {
                            // 去除拦截器，添加到末端
                            val removed = newContext.minusKey(ContinuationInterceptor)
                            // If the interceptor was the only remaining element, the result is
                            // just the new element followed by it.
                            if (removed === EmptyCoroutineContext) {
                                CoroutineContextImpl(element, interceptor)
                            } else {
                                CoroutineContextImpl(
                                    CoroutineContextImpl(removed, element),
                                    interceptor
                                )
                            }
                        }
                    }
                }
            }
        } else {
            this
        }
    }

    /**
     * 协程上下文键
     */
    interface Key<E : Element>

    /**
     * 协程上下文元素
     */
    interface Element : CoroutineContext {
        /**
         * 元素的键
         */
        val key: Key<*>

        /**
         * Keys compare with ==, so any key not equal to this one yields null.
         */
        override fun <E : Element> get(key: Key<E>): E? {
            @Suppress("UNCHECKED_CAST")
            return if (this.key == key) this as E else null
        }

        override fun minusKey(key: Key<*>): CoroutineContext {
            return if (this.key == key) EmptyCoroutineContext else this
        }

        /**
         * A single element applies the operation exactly once.
         */
        override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
            return operation(initial, this)
        }
    }
}
