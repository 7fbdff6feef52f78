/*
 * Enumerates three coroutine states; CoroutineIntrinsics returns the suspended one.
 */
package app.coroutine2

enum class CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
}
