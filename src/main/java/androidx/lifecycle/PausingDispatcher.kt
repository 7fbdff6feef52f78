package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Runs the given [block] while the [Lifecycle] is at least in [Lifecycle.State.RESUMED] state.
 */
suspend fun <T> Lifecycle.whenResumed(
    block: suspend CoroutineScope.() -> T
): T = whenStateAtLeast(Lifecycle.State.RESUMED, block)

/**
 * Runs the given [block] on the main thread through a [LifecycleDispatcher] whose queue is
 * driven by a [LifecycleController] for [minState].
 *
 * The controller is finished once the block completes or fails.
 */
suspend fun <T> Lifecycle.whenStateAtLeast(
    minState: Lifecycle.State,
    block: suspend CoroutineScope.() -> T
): T {
    // Hop to the main thread first, so the dispatcher and controller are created there.
    return withContext(Dispatchers.Main.immediate) {
        // A parent job is required; without one this fails with IllegalStateException before the
        // block is queued.
        val parentJob = coroutineContext[Job]
            ?: error("when[State] methods should have a parent job")

        val dispatcher = LifecycleDispatcher()
        val controller = LifecycleController(
            this@whenStateAtLeast,
            minState, dispatcher.dispatchQueue, parentJob
        )
        // In finally, so the controller is finished on success, failure and cancellation alike.
        try {
            withContext(dispatcher, block)
        } finally {
            controller.finish()
        }
    }
}
