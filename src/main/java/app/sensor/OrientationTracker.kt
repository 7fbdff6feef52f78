/*
 * Listens to the orientation sensor and rotates an optional map marker to follow the heading,
 * corrected for display rotation. register and unregister attach and detach the listener.
 * setMarker may be called at any time; with a null marker, readings are still filtered and stored
 * but nothing rotates. An update is applied at most once per 500 ms, and only for changes of 3
 * degrees or more.
 */
package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import android.view.WindowManager
import com.amap.api.maps.model.Marker
import kotlin.math.abs

class OrientationTracker(private val context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val orientationSensor: Sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
    private var lastUpdateTime = 0L
    private var lastAzimuth = 0f
    private var marker: Marker? = null

    fun register() {
        sensorManager.registerListener(
            this,
            orientationSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    fun unregister() {
        sensorManager.unregisterListener(this, orientationSensor)
    }

    override fun onSensorChanged(event: SensorEvent) {

        // lastUpdateTime moves only when an update is applied, so dropped small changes don't
        // restart the 500 ms window.
        if (System.currentTimeMillis() - lastUpdateTime < 500) return
        if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
            // Azimuth corrected by the display rotation, brought into [-180, 180]
            var azimuth = (event.values[0] + RotationHelper.getDisplayRotation(context)) % 360
            // Example: 300 + 0 = 300, which becomes -60; 350 + 90 = 440, and 440 % 360 = 80, which
            // stays. Kotlin's % keeps the dividend's sign, so 10 + (-90) stays at -80.
            if (azimuth > 180) {
                azimuth -= 360
            } else if (azimuth < -180) {
                azimuth += 360
            }

            // A NaN azimuth fails this check because the comparison is false, so it passes through
            // and is stored as 0.
            if (abs(azimuth - lastAzimuth) < 3) return
            lastAzimuth = if (azimuth.isNaN()) 0f else azimuth
            // A heading of -60 gives a marker angle of 420; a heading of 80 gives 280.
            marker?.rotateAngle = 360 - lastAzimuth
            lastUpdateTime = System.currentTimeMillis()
        }

    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    fun setMarker(marker: Marker?) {
        this.marker = marker
    }


    companion object RotationHelper {
        fun getDisplayRotation(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            // ROTATION_270 maps to -90, the same angle modulo 360, and an unknown rotation counts
            // as 0.
            return when (display.rotation) {
                Surface.ROTATION_90 -> {
                    90
                }

                Surface.ROTATION_270 -> {
                    -90
                }

                Surface.ROTATION_180 -> {
                    180
                }

                Surface.ROTATION_0 -> {
                    0
                }

                else -> {
                    0
                }
            }
        }
    }
}
