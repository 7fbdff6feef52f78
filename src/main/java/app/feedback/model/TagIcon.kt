/*
 * Icon data for a label: URL, size and an icon-only flag.
 */
package app.feedback.model

import java.io.Serializable

/**
 * All four fields are required and non-null.
 */
data class TagIcon(
    var iconUrl: String,
    var iconWidth: Float,
    var iconHeight: Float,
    var isOnlyShowIcon: Boolean
) : Serializable
