package cec.event

import app.media.CecItem

/**
 * eventId : 事件ID
 */
data class CECEvent(
    val eventId : String? = "",
    val list: List<CecItem>? = null
)
