/*
 * Holds one part entry (quantity, flags, trimmed code, name, price, id, image label and remark)
 * and implements DiffItem. Item identity comes from oeCodeTrim alone, while equality and hashing
 * use only the nine constructor values. Fields set after construction therefore never make two
 * entries unequal.
 */
package replacement.bean

import android.os.Bundle
import app.inquiry11.StandardName
import diff.DiffItem

class FastOeDetail(
    var count: Int,
    val isGeneral: Boolean,
    val isSuggest: Boolean,
    var oeCodeTrim: String?,
    var oeName: String?,
    val price4s: Double,
    val id: String?,
    val imageLabel: String?,
    var remark: String?
) : PositionBean(), DiffItem {

    /**
     * stdName, stdNameObj, showRemark, standard and alias are left out of equals and hashCode.
     */
    var stdName: String? = null
    var stdNameObj: StandardName? = null
    var showRemark: Boolean = false
    var standard: String? = null
    var alias: String? = null
    /**
     * isDuplicate is also outside equals and hashCode, so flagging a duplicate leaves it equal to
     * its twin.
     */
    var isDuplicate: Boolean = false

    fun bindStdNameObj(stdNameObj: StandardName?) {
        this.stdNameObj = stdNameObj
    }

    /**
     * Entries with the same oeCodeTrim count as the same item even when other fields differ.
     */
    override fun getItemSameId(): String? = oeCodeTrim

    override fun getChangePayload(other: DiffItem): Bundle? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FastOeDetail) return false

        if (count != other.count) return false
        if (isGeneral != other.isGeneral) return false
        if (isSuggest != other.isSuggest) return false
        if (oeCodeTrim != other.oeCodeTrim) return false
        if (oeName != other.oeName) return false
        // compareTo is used rather than ==, so 0.0 and -0.0 differ while NaN matches NaN,
        // consistent with Double.hashCode below.
        if (price4s.compareTo(other.price4s) != 0) return false
        if (id != other.id) return false
        if (imageLabel != other.imageLabel) return false
        if (remark != other.remark) return false

        return true
    }

    /**
     * Mixes the same nine fields as equals with the multiply-by-31 scheme; nulls add 0 and
     * booleans add 1 or 0.
     */
    override fun hashCode(): Int {
        var result = count
        result = 31 * result + if (isGeneral) 1 else 0
        result = 31 * result + if (isSuggest) 1 else 0
        result = 31 * result + (oeCodeTrim?.hashCode() ?: 0)
        result = 31 * result + (oeName?.hashCode() ?: 0)
        result = 31 * result + price4s.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (imageLabel?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FastOeDetail(count=$count, isGeneral=$isGeneral, isSuggest=$isSuggest, oeCodeTrim=$oeCodeTrim, " +
            "oeName=$oeName, price4s=$price4s, id=$id, imageLabel=$imageLabel, remark=$remark)"
    }
}
