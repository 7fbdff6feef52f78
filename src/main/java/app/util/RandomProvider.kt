package app.util

import app.compat.SdkVersionCompat

/**
 * The platform implementation chosen for this runtime: the one that checks the SDK level and
 * picks the thread-local random source where it exists.
 */
object RandomProvider {
    @JvmField
    val instance: ExceptionSuppressor = SdkVersionCompat()
}
