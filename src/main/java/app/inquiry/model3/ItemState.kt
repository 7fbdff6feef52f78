/*
 * Mutable labelled entry whose index starts at -1.
 */
package app.inquiry.model3

class ItemState(
    var label: String? = "",
    var selected: Boolean = false,
    var index: Int = -1,
    var tag: String? = "")
