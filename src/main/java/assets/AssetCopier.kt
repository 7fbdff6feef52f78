package assets

import android.content.Context
import java.io.File

/** Copies the recognition engines' model and licence files out of the APK's assets. */
object AssetCopier {
    /**
     * Copies the asset into the app's files directory unless a copy is there already; returns the
     * copy's path, or null when the APK has no such asset.
     */
    fun copyAsset(context: Context, name: String): String? {
        val target = File(context.filesDir, name)
        if (target.exists() && target.length() > 0) return target.absolutePath
        return try {
            context.assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
            target.absolutePath
        } catch (e: java.io.IOException) {
            target.delete()
            null
        }
    }
}
