/*
 * Holds a border colour, opacity, corner radius and size; the numeric fields default to 0 and are
 * unchecked.
 */
package app.feedback.model

import java.io.Serializable

data class Border(
    var color: String? = null,
    var opacity: Float = 0f,
    var radius: Float = 0f,
    var size: Float = 0f
) : Serializable
