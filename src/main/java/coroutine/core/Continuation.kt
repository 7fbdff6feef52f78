package coroutine.core

/**
 * resumeWith carries a value or a failure as Result and continues from the last suspension point.
 */
interface Continuation<in T> {

    /**
     * The context of the coroutine that corresponds to this continuation.
     */
    val context: CoroutineContext

    /**
     * Resumes the execution of the corresponding coroutine passing a successful or failed [result] as the
     * return value of the last suspension point.
     */
    fun resumeWith(result: Result<T>)
}
