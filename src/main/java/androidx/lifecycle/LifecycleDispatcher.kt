package androidx.lifecycle

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineDispatcher] that runs blocks through a [DispatchQueue].
 */
internal class LifecycleDispatcher : CoroutineDispatcher() {
    /**
     * Passed to the LifecycleController in whenStateAtLeast, which pauses and resumes it; every
     * dispatched block goes through this queue.
     */
    val dispatchQueue = DispatchQueue()

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // Dispatch when off the main thread or when the queue cannot run right away
        if (Dispatchers.Main.immediate.isDispatchNeeded(context)) return true
        return !dispatchQueue.canRun()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        dispatchQueue.dispatch(context, block)
    }
}
