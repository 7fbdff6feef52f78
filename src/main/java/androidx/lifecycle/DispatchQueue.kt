package androidx.lifecycle

import android.annotation.SuppressLint
import kotlinx.coroutines.Dispatchers
import java.util.ArrayDeque
import java.util.Queue
import kotlin.coroutines.CoroutineContext

/**
 * A queue of runnables that starts out paused.
 * - While paused, the queue only collects runnables and does not run them.
 * - [resume] starts running them, [pause] stops again.
 * - After [finish] is called, queued runnables always run, even when paused.
 */
internal class DispatchQueue {

    internal var paused = true

    private var finished = false
    /**
     * Guards drainQueue against reentry. A runnable that enqueues more work only adds to the
     * queue, and the outer loop runs it in order.
     */
    private var draining = false

    internal val queue: Queue<Runnable> = ArrayDeque<Runnable>()

    fun canRun(): Boolean {
        return finished || !paused
    }

    /**
     * suppress lint wrong thread
     * Dispatchers.main.immediate.isDispatchNeeded() guarantees that we are on the right thread
     * before calling enqueue.
     */
    @SuppressLint("WrongThread")
    fun dispatch(context: CoroutineContext, runnable: Runnable) {
        val mainDispatcher = Dispatchers.Main.immediate
        if (!mainDispatcher.isDispatchNeeded(context) && !canRun()) {
            // Already on the main thread while paused: keep the runnable queued.
            enqueue(runnable)
        } else {
            // Otherwise hand it to the main dispatcher, which then enqueues it.
            mainDispatcher.dispatch(context, Runnable { enqueue(runnable) })
        }
    }

    private fun enqueue(runnable: Runnable) {
        val success = queue.offer(runnable)
        if (!success) error("cannot enqueue any more runnables")
        drainQueue()
    }

    /**
     * Finishes the dispatch queue. After it is called:
     * - [canRun] will always return true.
     * - The queue will be drained.
     */
    fun finish() {
        // Set before draining so canRun is true from now on and the paused flag no longer holds
        // anything back.
        finished = true
        drainQueue()
    }

    private fun drainQueue() {
        if (draining) return
        try {
            draining = true
            // canRun is re-checked on each turn because a runnable may call pause, which stops the
            // loop and leaves the rest queued.
            while (queue.isNotEmpty() && canRun()) {
                queue.poll()?.run()
            }
        } finally {
            // Reset in finally so an exception from a runnable does not block later drains; the
            // remaining runnables stay queued.
            draining = false
        }
    }

    /**
     * Starts executing [Runnable]s in this dispatcher.
     *
     *
     * This method is safe for [DispatchQueue]s that are already resumed.
     *
     * @throws IllegalStateException if the `DispatchQueue` has already finished.
     */
    fun resume() {
        // safe to call when resumed, early return
        if (!paused) return

        // Checked after the paused test, so resume on a finished queue that is not paused returns
        // quietly instead of throwing.
        if (finished) {
            throw IllegalStateException("Cannot resume a finished dispatcher")
        }

        paused = false
        drainQueue()
    }

    fun pause() {
        paused = true
    }
}
