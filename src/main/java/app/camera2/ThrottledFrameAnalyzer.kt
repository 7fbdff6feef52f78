/*
 * Receives camera frames from CameraX image analysis and passes at most one frame per 200 ms to
 * the registered position listeners. Every frame is closed, whether it was passed on or dropped,
 * so that the next frame can arrive.
 */
package app.camera2

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.view.ItemPositionListener

/**
 * 按时间间隔节流帧分析，减少 CPU 检测
 */
class ThrottledFrameAnalyzer(listener: ItemPositionListener?) : ImageAnalysis.Analyzer {
    val tag = ThrottledFrameAnalyzer::class.java.getName()
    val listeners: ArrayList<ItemPositionListener> = ArrayList()
    init {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    var lastFrameTime: Long = 0

    override fun analyze(image: ImageProxy) {
        // 两次分析之间至少间隔 200 毫秒
        if ((listeners.isNotEmpty() && (System.currentTimeMillis() - lastFrameTime) >= 200L)) {
            // The time is stored before the listeners run, so the 200 ms gap is measured from the
            // start of the last forwarded frame.
            lastFrameTime = System.currentTimeMillis()
            // Listeners get the ImageProxy before it is closed below, so they must finish with it
            // before onItemPositioned returns.
            listeners.iterator().forEach{ position ->
                position.onItemPositioned(image, image.width, image.height);
            }

            try {
                // 释放图像，以便接收下一帧
                image.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            image.close()
        }
    }
}
