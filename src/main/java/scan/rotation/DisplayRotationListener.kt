package scan.rotation

import android.hardware.display.DisplayManager
import android.util.Log
import com.velrovex.core.scan.widget.CECCameraView

/**
 * Detects change in screen rotation.
 */
internal class DisplayRotationListener(cameraView: CECCameraView) : DisplayManager.DisplayListener {
    /**
     * Listens to display changes. Added and removed events are ignored.
     */
    private val cameraView: CECCameraView = cameraView

    override fun onDisplayRemoved(displayId: Int) {
        // Do nothing
    }

    override fun onDisplayChanged(displayId: Int) {
        val display = cameraView.display
        // Only the id of the display showing cameraView is handled. All other ids are ignored.
        if (displayId == display?.displayId) {
            Log.d(CECCameraView.TAG, "Rotation changed: " + display.rotation)
            // The new rotation goes to whichever of imageCapture and imageAnalysis is non-null.
            cameraView.imageCapture?.let {
                it.targetRotation = display.rotation
            }
            cameraView.imageAnalysis?.let {
                it.targetRotation = display.rotation
            }
        }
    }

    override fun onDisplayAdded(displayId: Int) {
        // Do nothing
    }
}
