package app.plate

/**
 * Judges a camera frame's exposure from its mean luminance (the Y plane of an NV21 frame, sampled
 * every 8th pixel): -1 too bright (lower the exposure), 1 too dark (raise it), 0 right.
 */
class BrightnessChecker {
    fun checkBrightness(yuv: ByteArray, width: Int, height: Int): Int {
        val size = minOf(width * height, yuv.size)
        if (size <= 0) return 0
        var sum = 0L
        var count = 0
        var i = 0
        while (i < size) {
            sum += yuv[i].toInt() and 0xFF
            count++
            i += 8
        }
        val mean = sum / count
        return when {
            mean > 200 -> -1
            mean < 60 -> 1
            else -> 0
        }
    }
}
