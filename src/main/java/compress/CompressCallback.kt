package compress

import java.io.File

/** Result of an ImageCompressor run, on the main thread; onFinish comes last either way. */
interface CompressCallback {
    fun onSuccess(file: File?)
    fun onError(e: Throwable)
    fun onFinish()
}
