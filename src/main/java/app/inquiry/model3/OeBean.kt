/*
 * Represents one OE part entry: ids, name, code and trimmed code, a 4S price, a count, image
 * references, a StandardName and a remark, plus three flags for published, selected and
 * EPC-unable. Only the flags have setters; the other values start at null, 0.0 or 0 and are read
 * through getters. equals, hashCode and toString use the ten data fields and skip all three flags,
 * so changing a flag leaves equality and the hash unchanged and the bean keeps its place in a
 * hash-based set.
 */
package app.inquiry.model3

import app.inquiry11.StandardName
import java.io.Serializable

class OeBean : Serializable {

    /**
     * 定义区域
     *
     */

    private var oeId: String? = null
    private var oeName: String? = null
    private var oeCode: String? = null
    private var oeCodeTrim: String? = null
    private var price4s = 0.0
    private var count = 0
    private var realImage: String? = null
    private var sampleImage: String? = null
    private var stdNameObj: StandardName? = null
    private var isPublished = false

    private var isSelected = false
    private var remark: String? = null

    private var isEpcUnable = false

    /**
     * The no-argument constructor sets nothing, so every field keeps the default declared above.
     */
    constructor()

    fun getCount(): Int {
        return count
    }

    fun getOeCodeTrim(): String? {
        return oeCodeTrim
    }

    fun getOeId(): String? {
        return oeId
    }

    fun getOeName(): String? {
        return oeName
    }

    fun getPrice4s(): Double {
        return price4s
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OeBean) return false
        if (oeId != other.oeId) return false
        if (oeName != other.oeName) return false
        if (oeCode != other.oeCode) return false
        if (oeCodeTrim != other.oeCodeTrim) return false
        if (!price4s.equals(other.price4s)) return false
        if (count != other.count) return false
        if (realImage != other.realImage) return false
        if (sampleImage != other.sampleImage) return false
        if (stdNameObj != other.stdNameObj) return false
        if (remark != other.remark) return false
        return true
    }


    fun getRealImage(): String? {
        return realImage
    }

    fun getRemark(): String? {
        return remark
    }

    fun getSampleImage(): String? {
        return sampleImage
    }

    override fun hashCode(): Int {
        var result = oeId?.hashCode() ?: 0
        result = 31 * result + (oeName?.hashCode() ?: 0)
        result = 31 * result + (oeCode?.hashCode() ?: 0)
        result = 31 * result + (oeCodeTrim?.hashCode() ?: 0)
        result = 31 * result + price4s.hashCode()
        // count is already an Int, so it is added to the running hash directly.
        result = 31 * result + count
        result = 31 * result + (realImage?.hashCode() ?: 0)
        result = 31 * result + (sampleImage?.hashCode() ?: 0)
        result = 31 * result + (stdNameObj?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        return result
    }

    fun getStdNameObj(): StandardName? {
        return stdNameObj
    }

    fun isEpcUnable(): Boolean {
        return isEpcUnable
    }

    fun isPublished(): Boolean {
        return isPublished
    }

    fun isSelected(): Boolean {
        return isSelected
    }

    /**
     * The setter parameter drops the "is" prefix, but it writes the same field that isEpcUnable()
     * returns.
     */
    fun setEpcUnable(epcUnable: Boolean) {
        isEpcUnable = epcUnable
    }

    fun setPublished(published: Boolean) {
        isPublished = published
    }

    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun toString(): String {
        return "OeBean(oeId=$oeId, oeName=$oeName, oeCode=$oeCode, oeCodeTrim=$oeCodeTrim, price4s=$price4s, count=$count, realImage=$realImage, sampleImage=$sampleImage, stdNameObj=$stdNameObj, remark=$remark)"
    }


}
