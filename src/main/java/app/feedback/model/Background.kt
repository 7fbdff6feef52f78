/*
 * Holds a background colour and an opacity; the opacity defaults to 0 and has no range check.
 */
package app.feedback.model

import java.io.Serializable

data class Background(
    var color: String? = null,
    var opacity: Float = 0f,
) : Serializable
