package cec.event

import app.media.CecItem

/**
 * An event of the media screens, posted on EventBus: type names it, list carries the items it is
 * about (the picker's edited images).
 */
class CecEvent(
    val type: String? = "",
    val list: List<CecItem>? = null
)
