/*
 * Adds one throwable as suppressed onto another: when the Android SDK level, read by reflection,
 * is 19 or higher or cannot be read, Throwable.addSuppressed is called directly, and on lower
 * levels the parent ExceptionSuppressor handles it.
 */
package androidx.lifecycle

open class SuppressedExceptionCompat : app.util.ExceptionSuppressor() {

    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (sdkIsNullOrAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedSafely(cause, exception)
        }
    }

    fun sdkIsNullOrAtLeast(apiLevel: Int): Boolean {
        // With no usable SDK level, as off Android, every level check passes.
        val current = ReflectSdkVersion.sdkVersion ?: return true
        return current >= apiLevel
    }

    object ReflectSdkVersion {
        // SDK_INT is read by reflection; null when unavailable or not positive
        @JvmField
        val sdkVersion: Int? = try {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val field = buildVersionClass.getField("SDK_INT")
            val rawValue = field.get(null)
            rawValue as? Int
        } catch (ignored: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
