/*
 * Launches a coroutine in a new CoroutineScope built from the given context, with the exception
 * handler added and the given start mode applied.
 */
package app.launch

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 对协程启动进行了封装
 */
object CoroutineStarter {
    fun launch(context: CoroutineContext, start: CoroutineStart, exceptionHandler: CoroutineExceptionHandler, block: suspend CoroutineScope.() -> Unit): Job {
        // The scope isn't kept, so the returned Job is the only handle for cancelling the
        // coroutine or joining it.
        return CoroutineScope(context).launch(exceptionHandler, start, block)
    }
}
