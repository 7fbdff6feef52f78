/*
 * Exposes the COROUTINE_SUSPENDED marker to Java callers through a static getter.
 */
package app.coroutine2

open class CoroutineIntrinsics : SuspendBase() {
    companion object {
        @JvmStatic
        fun getCOROUTINE_SUSPENDED(): Any {
            return CoroutineState.COROUTINE_SUSPENDED
        }
    }
}
