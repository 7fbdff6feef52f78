/*
 * Mutable serializable quality option with an order number, a name, an id and two separate flags,
 * isChecked and isSelected, which the class never ties together.
 */
package app.feedback.model

import java.io.Serializable

class QualityOption : Serializable{
    var orderNum: Int = 0
    var isChecked: Boolean = false
    var qualityName: String? = null
    var qualityId: String? = null
    var isSelected: Boolean = false

    constructor()

    /**
     * Sets every field at once; the empty constructor keeps the defaults 0, false and null.
     */
    constructor(orderNum: Int, isChecked: Boolean, qualityId: String?, qualityName: String?, isSelected: Boolean) : super() {
        this.orderNum = orderNum
        this.isChecked = isChecked
        this.qualityName = qualityName
        this.qualityId = qualityId
        this.isSelected = isSelected
    }

    companion object

}
