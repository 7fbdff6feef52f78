/*
 * Describes one mutable entry for a standard part name and its part codes, used both as a list row
 * and, with type 5, as a group row holding recommendList. Equality and hash use only standard and
 * type, so contains, indexOf and remove elsewhere treat beans with the same pair as one entry
 * whatever their other fields. Transient fields are dropped when the bean is serialized.
 */
package replacement.bean

import app.inquiry11.StandardName
import app.partsearch.PartItem
import java.io.Serializable

/**
 * 联动返回原厂件对象
 */
data class CECReplacementBean(

    var standard: String? = null,

    var parts: Array<String>? = null,

    @Transient
    var recommendList: MutableList<CECReplacementBean>? = null,

    ) : Serializable {

    @Transient
    var bean: ReplacementOeBean? = null

    @Transient
    var isSelected = false

    var invalidNeedType = ""

    var isStandard = true
    var index = -1

    var column = 0


    var type = 0
    var group = 0

    var isExpand = true

    /**
     * Sort key for the position comparator; buildPartList sets it to the row's index, so the
     * default -1.0 sorts ahead of any indexed row.
     */
    var position: Double = -1.0

    var viewType = 2

    var traceRequests: ArrayList<PartItem.TraceRequest>? = null

    /**
     * 相关查询版本号
     */
    var responseVersion = 0


    var stdNameObj: StandardName? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CECReplacementBean

        return standard == other.standard && type == other.type
    }


    override fun hashCode(): Int {
        var result = standard?.hashCode() ?: 0
        result = 31 * result + type
        return result
    }


}
