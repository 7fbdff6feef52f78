/*
 * Stand-in for lifecycle-runtime-ktx's Lifecycle.withResumed (the one function of it the tree
 * lacks): runs block on the main thread once the lifecycle is RESUMED; fails with
 * LifecycleDestroyedException when it is destroyed first.
 */
package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LifecycleDestroyedException : CancellationException()

suspend fun <R> Lifecycle.withResumed(block: () -> R): R = withContext(Dispatchers.Main.immediate) {
    val lifecycle = this@withResumed
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) throw LifecycleDestroyedException()
    if (lifecycle.currentState >= Lifecycle.State.RESUMED) return@withContext block()
    suspendCancellableCoroutine<R> { cont ->
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    lifecycle.removeObserver(this)
                    cont.resume(block())
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this)
                    cont.resumeWithException(LifecycleDestroyedException())
                }
            }
        }
        lifecycle.addObserver(observer)
        cont.invokeOnCancellation { Dispatchers.Main.immediate.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable { lifecycle.removeObserver(observer) }) }
    }
}
