/*
 * Zero-argument function object that, on each invoke, fetches the DisplayManager system service
 * from the camera view's current context instead of caching it.
 */
package scan.rotation

import android.content.Context
import android.hardware.display.DisplayManager
import com.velrovex.core.scan.widget.CECCameraView
import kotlin.jvm.internal.Lambda

class DisplayManagerProvider(cameraView: CECCameraView) : Lambda<DisplayManager>(0), () -> DisplayManager {
    private val cameraView: CECCameraView = cameraView

    override operator fun invoke(): DisplayManager {
        return cameraView.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
}
