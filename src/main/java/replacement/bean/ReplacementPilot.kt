/*
 * Three serializable flags; only the last can change after construction.
 */
package replacement.bean

import java.io.Serializable

class ReplacementPilot(
    val isOldPartPilot: Boolean = false,
    val isCircleSelectPilot: Boolean = true,
    var isWorkRecognitionPilot: Boolean = true
) : Serializable
