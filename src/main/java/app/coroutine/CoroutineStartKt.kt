@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException

/**
 * Intercepts this continuation and resumes it cancellably with [Unit].
 * If starting fails, the exception is passed to [c].
 */
fun Continuation<Unit>.resumeWithUnit(c: Continuation<*>) {
    try {
        // Interception or dispatch may throw here; the catch hands that failure to c rather than
        // to the caller.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        c.resumeWithException(e)
    }
}

/**
 * Creates a coroutine from this block with [receiver], intercepts it and resumes it cancellably with [Unit].
 * If starting fails, [completion] is resumed with the exception.
 */
fun <R, T> (suspend R.() -> T).startCancellable(
    receiver: R,
    completion: Continuation<T>,
    additional: ((Throwable) -> Unit)? = null
) {
    try {
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit), additional)
    } catch (e: Throwable) {
        // If creating, intercepting or resuming throws, the caller never sees it; completion
        // receives the exception instead.
        completion.resumeWithException(e)
    }
}
