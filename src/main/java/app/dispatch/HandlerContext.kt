/*
 * A coroutine dispatcher that posts each block to a Handler, so blocks run on that handler's
 * looper thread. Delays and timeouts post there too, and remove their Runnable when cancelled or
 * disposed.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches to [handler]'s thread; its [immediate] form runs blocks in place when already on
 * that thread.
 */
@OptIn(InternalCoroutinesApi::class)
class HandlerContext private constructor(
    private val handler: Handler,
    private val invokeImmediately: Boolean
) : MainDispatcher() {

    constructor(handler: Handler) : this(handler, false)

    /**
     * The immediate form points back to itself, so immediate.immediate is the same object.
     */
    override val immediate: HandlerContext =
        if (invokeImmediately) this else HandlerContext(handler, true)

    /**
     * The plain form always dispatches, while the immediate one skips dispatch only when the
     * caller's looper is the handler's.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        // Capping the delay at Long.MAX_VALUE / 2 keeps the handler's uptime plus delay from
        // overflowing a long.
        handler.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        handler.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        return DisposableHandle { handler.removeCallbacks(block) }
    }

    override fun toString(): String = "HandlerContext(${handler})" + if (invokeImmediately) ".immediate" else ""
}
