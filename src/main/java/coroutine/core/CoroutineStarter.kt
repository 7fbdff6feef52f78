/*
 * Starts a suspend lambda with a receiver: builds its continuation, wraps it through the
 * interceptor, then resumes it at once.
 */
package coroutine.core

import coroutine.intrinsics.createCoroutineUnintercepted
import coroutine.intrinsics.intercepted

fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    val d = intercepted(createCoroutineUnintercepted(this, receiver, completion))
    d.resumeWith(Result.success(Unit))
}
