@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs this block in the current thread with the context of [completion] applied,
 * then resumes [completion] directly with the result or the thrown exception.
 */
@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend R.() -> T).startDirect(receiver: R, completion: Continuation<T>) {
    // The returned continuation is used for both the block and the final resume, so debug probes
    // see this coroutine.
    val uCompletion = probeCoroutineCreated(completion)
    val result = try {
        // Open context and execute
        val ctx = completion.context
        // The context's thread elements are installed only for the block's synchronous part, and
        // the finally restores them even if it throws.
        val previous = updateThreadContext(ctx, null)
        try {
            (this as (R, Continuation<T>) -> Any?)(receiver, uCompletion)
        } finally {
            restoreThreadContext(ctx, previous)
        }
    } catch (e: Throwable) {
        // Resumption with exception
        uCompletion.resumeWithException(e)
        // Return here so that completion is never resumed a second time.
        return
    }
    // Resume directly on the unintercepted completion unless the block suspended
    if (result !== COROUTINE_SUSPENDED) {
        // A suspended block resumes completion itself later, so resuming here as well would
        // complete it twice.
        uCompletion.resume(result as T)
    }
}

/**
 * Runs [block] with this coroutine as its continuation and completes the coroutine with the outcome.
 * Returns [COROUTINE_SUSPENDED] while the block or the coroutine's children are still running,
 * otherwise the final value; a failure is rethrown.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> ScopeCoroutine<in T>.runSuspending(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        (block as (R, Continuation<T>) -> Any?)(receiver, this)
    } catch (e: Throwable) {
        // A failure is wrapped rather than thrown, so it is completed like any other result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running, so the final outcome arrives later and the caller has to
    // suspend.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // The failure is rethrown only after the completion state has been recorded.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
