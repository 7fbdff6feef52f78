/*
 * Serializable part record holding a name, an image, an OE list and purchase-type fields; the
 * three flags below stay outside the data-class equality.
 */
package app.inquiry.model3

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

data class CECCirclePartBean(
    var stdName: String? = "",
    var inputImage: String? = "",
    var oeList: MutableList<OeBean>? = null,

    var buyTypeId:String?="",
    var buyTypeName:String?="",
    var buyRemark:String?=""
) : Serializable, DiffItem{
    // 界面状态，不参与 equals/hashCode/toString
    var isEpcUnable: Boolean=false
    var isPublished:Boolean=false
    var isSelected:Boolean=false

    override fun getChangePayload(item: DiffItem?): Bundle? {
        return null
    }

    /**
     * Returns the same empty id for every instance, whatever its fields hold.
     */
    override fun getItemSameId(): String {
        return ""
    }
}
