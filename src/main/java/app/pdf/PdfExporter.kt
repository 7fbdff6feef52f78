package app.pdf

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.webkit.WebView
import java.io.File
import java.io.FileOutputStream

/**
 * Writes what a web view shows into a one-page PDF file.
 */
object PdfExporter {

    interface ExportCallback {
        /** The written file's path, or null when no file could be written. */
        fun onComplete(filePath: String?)

        /** The export did not start, because the view has no size to draw. */
        fun onCancel()
    }

    @JvmStatic
    fun export(context: Context, webView: WebView, dir: File, fileName: String, callback: ExportCallback) {
        val width = webView.width
        val height = maxOf(webView.height, (webView.contentHeight * context.resources.displayMetrics.density).toInt())
        if (width <= 0 || height <= 0) {
            callback.onCancel()
            return
        }
        val document = PdfDocument()
        try {
            val page = document.startPage(PdfDocument.PageInfo.Builder(width, height, 1).create())
            webView.draw(page.canvas)
            document.finishPage(page)
            val file = File(dir, fileName)
            FileOutputStream(file).use { document.writeTo(it) }
            callback.onComplete(file.absolutePath)
        } catch (e: Exception) {
            callback.onComplete(null)
        } finally {
            document.close()
        }
    }
}
