package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [CoroutineScope] tied to a [Lifecycle].
 */
abstract class LifecycleCoroutineScope : CoroutineScope {
    /**
     * The [Lifecycle] instance to which this [CoroutineScope] is tied.
     */
    internal abstract val lifecycle: Lifecycle

    /**
     * Launches a coroutine that will execute [block] when [Lifecycle] is at least in
     * [Lifecycle.State.RESUMED] state.
     */
    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job {
        // The coroutine starts at once in this scope; only the block waits, through whenResumed,
        // for RESUMED.
        return launch {
            lifecycle.whenResumed(block)
        }
    }
}
