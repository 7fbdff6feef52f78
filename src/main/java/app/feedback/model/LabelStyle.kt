/*
 * Serializable styling for a label.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Font and height are required, but background, border and tag icon may be null.
 */
data class LabelStyle(
    var background: Background?,
    var border: Border?,
    var font: FontStyle,
    var tagIcon: TagIcon?,
    var labelHeight: Float
) : Serializable
