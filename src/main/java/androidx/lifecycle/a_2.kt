package androidx.lifecycle

open class a_2 : app.util.ExceptionSuppressor() {

    /**
     * addSuppressed needs API 19; when the SDK level cannot be read, it is used as well.
     */
    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (c(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedSafely(cause, exception)
        }
    }

    fun c(apiLevel: Int): Boolean {
        // An unknown SDK level is treated as new enough.
        val current = a_3.b ?: return true
        return current >= apiLevel
    }

    object a_3 {
        // SDK_INT is read by reflection; null when unavailable or not positive
        @JvmField
        val b: Int? = try {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val field = buildVersionClass.getField("SDK_INT")
            val rawValue = field.get(null)
            rawValue as? Int
        } catch (ignored: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
