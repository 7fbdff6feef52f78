/*
 * Decodes, scales, rotates and saves bitmaps as files. compressImageFile first writes a quality-80
 * JPEG and rescales it by computeScale only when that file exceeds 2 MiB, falling back to
 * compressAndSaveScaled on OutOfMemoryError. computeScale, shared by both, picks the factor from
 * the shorter side and the aspect ratio. Decoding uses two BitmapFactory passes: bounds only, then
 * pixels with a sample size. Failures the methods catch come back as a null return.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.roundToInt

object BitmapUtils {

    /**
     * Compresses bitmap at quality 100 in the given format into desPath, replacing its contents,
     * and returns desPath once the stream closes; a caught IOException, NullPointerException or
     * IllegalArgumentException is printed and gives null.
     */
    fun saveBitmapToFile(
        bitmap: Bitmap?,
        desPath: String,
        format: Bitmap.CompressFormat?
    ): String? {
        try {
            FileOutputStream(File(desPath)).use { os ->
                bitmap?.compress(format, 100, os)
                os.flush()
            }

            return desPath
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns destinationPath or null; filename, expand, shrink and degrees are only passed on to
     * compressAndSaveScaled on the out-of-memory path.
     */
    fun compressImageFile(
        sourcePath: String?,
        destinationPath: String,
        filename: String?,
        expand: Int,
        shrink: Int,
        degrees: Float
    ): String? {
        if (sourcePath == null || sourcePath.isEmpty())
            return null

        var original: Bitmap? = null
        var compress: Bitmap? = null

        try {
            val bounds = BitmapFactory.Options()

            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeFile(sourcePath, bounds)
            // Images above 3656 * 3656 pixels are decoded with a sample size
            if (bounds.outWidth * bounds.outHeight > 13366336) {
                // Sample size is the longer side over 3656, rounded: an 8000 x 6000 image is over
                // the limit, and 8000 / 3656 = 2.19 gives 2, so it decodes at 4000 x 3000.
                bounds.inSampleSize = (bounds.outWidth.coerceAtLeast(bounds.outHeight) / 3656.0f).roundToInt()
            }

            bounds.inJustDecodeBounds = false
            original = BitmapFactory.decodeFile(sourcePath, bounds)

            if (original == null) {
                return null
            }

            val file = File(destinationPath)
            FileOutputStream(file).use { os ->
                original!!.compress(Bitmap.CompressFormat.JPEG, 80, os)
                os.flush()
            }

            // A quality-80 JPEG of at most 2 MiB (2,097,152 bytes) is kept as is; a larger one is
            // rescaled and written over the same file.
            if (file.length() <= 1024* 1024 * 2) {
                return destinationPath
            }

            var width = original!!.width
            var height = original!!.height
            val scale = computeScale(width, height)
            val bitmapMatrix = Matrix()
            bitmapMatrix.setScale(scale, scale)
            compress = Bitmap.createBitmap(original, 0, 0, width, height, bitmapMatrix, true)
            FileOutputStream(file).use { out ->
                compress.compress(Bitmap.CompressFormat.JPEG, 80, out)
                out.flush()
            }

            return destinationPath
        } catch (e: OutOfMemoryError) {
            //内存溢出
            return compressAndSaveScaled(sourcePath, destinationPath, filename, expand, shrink, degrees)
        } catch (e: IOException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: NullPointerException) {
        } finally {
            // Runs after each return above, the fallback included, so both bitmaps are recycled
            // before the caller gets the path.
            if (original != null)
                original!!.recycle()
            if (compress != null)
                compress.recycle()
        }

        return null
    }

    /**
     * Decodes the full source, scales it by computeScale and writes a quality-70 JPEG. If decoding
     * or scaling throws or runs out of memory, it decodes again in RGB_565 with sample size ceil(1/scale).
     */
    fun compressAndSaveScaled(
        sourcePath: String?,
        destinationPath: String?,
        filename: String?,
        expand: Int,
        shrink: Int,
        degrees: Float
    ): String? {
        if (sourcePath == null || sourcePath.isEmpty()) {
            return null
        }

        var bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        // With inJustDecodeBounds set, BitmapFactory only fills outWidth and outHeight and returns
        // null here.
        var bitmap: Bitmap? = BitmapFactory.decodeFile(sourcePath, bounds)

        val originWidth = bounds.outWidth
        val originHeight = bounds.outHeight

        val scale = computeScale(originWidth, originHeight)

        bounds.inJustDecodeBounds = false
        var opts: Bitmap
        try {
            bitmap = BitmapFactory.decodeFile(sourcePath, bounds)
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            opts = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                originWidth,
                originHeight,
                matrix,
                true
            )
        } catch (ex: Throwable) {
            bounds.inPreferredConfig = Bitmap.Config.RGB_565
            // The fallback decodes in 16-bit RGB_565 with ceil(1/scale) subsampling: scale 0.48
            // gives ceil(2.08) = 3, and scale 1 gives 1.
            bounds.inSampleSize = ceil((1 / scale).toDouble()).toInt()
            opts = BitmapFactory.decodeFile(sourcePath, bounds) ?: return null
        }

        try {
            FileOutputStream(File(destinationPath)).use { os ->
                opts.compress(Bitmap.CompressFormat.JPEG, 70, os)
                os.flush()
            }

            return destinationPath
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            opts.recycle()
            if (bitmap != null) bitmap!!.recycle()
        }

        return null
    }

    /**
     * Decodes bytes as ARGB_8888 and, for a nonzero rotation in degrees, returns an unfiltered
     * rotated copy; null bytes or undecodable data give null.
     */
    fun decodeRotatedBytes(
        bytes: ByteArray?,
        rotation: Int
    ): Bitmap? {
        if (bytes == null)
            return null

        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = false
        bounds.inPreferredConfig = Bitmap.Config.ARGB_8888

        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds) ?: return null

        if (rotation != 0) {
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            bitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                false
            )
        }

        return bitmap
    }

    fun decodeSampled(
        filePath: String?,
        reqSize: Int
    ): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)

        val width: Int = options.outWidth
        val height: Int = options.outHeight
        // Integer division: a 4000 x 3000 file with reqSize 1000 gives ratios 4 and 3, so the
        // larger, 4, is used and it decodes to about 1000 x 750 in RGB_565.
        val widthRatio: Int = width / reqSize
        val heightRatio: Int = height / reqSize
        var inSampleSize = 1
        if (widthRatio > inSampleSize || heightRatio > inSampleSize) {
            inSampleSize = if (heightRatio > widthRatio) heightRatio else widthRatio
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        options.inPreferredConfig = Bitmap.Config.RGB_565

        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * File.length returns 0 when the file does not exist.
     */
    fun fileLength(filePath: String): Long {
        return File(filePath).length()
    }

    /**
     * Returns the factor that brings the shorter side to a target: 1 when that side is at most
     * 1280; for long/short ratios up to 2.5, 1440/short up to 3840 and 1920/short beyond;
     * otherwise 1280/short. 4000 x 3000 gives 1440/3000 = 0.48, and 6000 x 2000 has ratio 3 and
     * gives 0.64.
     */
    fun computeScale(width: Int, height: Int): Float {
        var w = width
        var h = height

        // Swaps so that w is the shorter and h the longer side, which makes the result the same
        // for either orientation.
        if (h < w) {
            val t = h
            h = w
            w = t
        }

        val ratio = h / w.toFloat()

        if (w <= 1280) {
            return 1f
        } else if (ratio > 0 && ratio <= 2.5) {
            return if (w <= 3840)
                1440 / w.toFloat();
            else
                1920 / w.toFloat()
        } else {
            return 1280 / w.toFloat();
        }
    }

}
