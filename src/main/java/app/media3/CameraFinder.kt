/*
 * Serializable settings holding a finder flag and its width and height.
 */
package app.media3

import java.io.Serializable

data class CameraFinder(
    val needFinder: Boolean = false,
    val width: Int = 0,
    val height: Int = 0
) : Serializable
