package app.coroutine2

/**
 * Base of CoroutineIntrinsics, which takes nothing from it but the type.
 */
open class SuspendBase
