/*
 * Picks the random source. When the API level is 24 or higher, or cannot be read, it returns
 * ThreadLocalRandomProvider. Otherwise it uses the superclass's source.
 */
package app.compat

open class SdkVersionCompat : androidx.lifecycle.SuppressedExceptionCompat() {

    private object SdkVersion {
        private val version: Int?
        val sdkInt: Int?
            get() = version

        init {
            // SDK_INT is read by reflection, and any Throwable is caught. A missing class, a
            // non-Int value, or a value of zero or below all leave the version null.
            val rawVersion = try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = versionClass.getField("SDK_INT")
                sdkIntField.get(null) as? Int
            } catch (e: Throwable) {
                null
            }
            version = rawVersion?.takeIf { it > 0 }
        }
    }

    /**
     * An unknown version counts as new enough, so getRandom() then picks ThreadLocalRandomProvider().
     */
    private fun isSdkNullOrAtLeast(apiLevel: Int): Boolean {
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt!! >= apiLevel
    }

    override fun getRandom(): random.RandomSource {
        return if (isSdkNullOrAtLeast(24)) {
            app.random.ThreadLocalRandomProvider()
        } else {
            super.getRandom()
        }
    }

}
