package coroutine.intrinsics

import coroutine.core.Continuation
import coroutine.core.ContinuationInterceptor
import coroutine.core.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted as createKotlinCoroutine

/**
 * Creates the coroutine of [block] with [receiver] without starting it: resuming the returned
 * continuation with Unit runs the block, and its result (value or failure) resumes [completion].
 * The block itself runs on Kotlin's coroutine machinery; [completion]'s context is what the
 * returned continuation carries.
 */
fun <R, T> createCoroutineUnintercepted(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val kotlinCompletion = object : kotlin.coroutines.Continuation<T> {
        override val context: kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
        override fun resumeWith(result: Result<T>) = completion.resumeWith(result)
    }
    val started = block.createKotlinCoroutine(receiver, kotlinCompletion)
    return object : Continuation<Unit> {
        override val context: CoroutineContext = completion.context
        override fun resumeWith(result: Result<Unit>) = started.resumeWith(result)
    }
}

/**
 * The continuation as the context's interceptor wraps it, or the continuation itself when the
 * context has no interceptor.
 */
fun <T> intercepted(continuation: Continuation<T>): Continuation<T> =
    continuation.context[ContinuationInterceptor]?.interceptContinuation(continuation) ?: continuation
