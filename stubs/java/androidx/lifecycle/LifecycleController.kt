/*
 * Stand-in for lifecycle-runtime-ktx's LifecycleController: pauses and resumes a DispatchQueue
 * as the lifecycle crosses minState, and cancels the parent job when it is destroyed.
 */
package androidx.lifecycle

import kotlinx.coroutines.Job

internal class LifecycleController(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val dispatchQueue: DispatchQueue,
    parentJob: Job
) {
    private val observer = LifecycleEventObserver { source, _ ->
        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            handleDestroy(parentJob)
        } else if (source.lifecycle.currentState < minState) {
            dispatchQueue.pause()
        } else {
            dispatchQueue.resume()
        }
    }

    init {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            handleDestroy(parentJob)
        } else {
            lifecycle.addObserver(observer)
        }
    }

    private fun handleDestroy(parentJob: Job) {
        parentJob.cancel()
        finish()
    }

    fun finish() {
        lifecycle.removeObserver(observer)
        dispatchQueue.finish()
    }
}
