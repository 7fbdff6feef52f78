/*
 * Serves as the base for part-need records used with quotation beans: it keeps a need's details,
 * status, purchase and supplement data as mutable properties, and each subclass supplies its own
 * OE result list. Nested SupplementResource values compare, hash and print by all six of their
 * fields.
 */
package com.velrovex.inquiry.tabs.bean

import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import java.io.Serializable

/**
 * Every constructor parameter has a default, so a subclass may pass none; only quantity,
 * supplementResourcesTips and isSupplierAdd are non-null, starting at 0, a fixed string and false.
 */
abstract class CECNeedBaseBean(
    var partsNum: String? = null,
    var needId: String? = null,
    var needsName: String? = null,
    var quantity: Int = 0,
    var images: List<CECQuotationResultBean.Images>? = null,
    var remark: String? = null,
    var statusId: String? = null,
    var statusDesc: String? = null,
    var resolveUserId: String? = null,
    var buyTypeId: String? = null,
    var buyTypeName: String? = null,
    var buyRemark: String? = null,
    var supplementResourcesTips: String = "",
    var sourceId: String? = null,
    var supplementResourceList: List<SupplementResource>? = null,
    var isSupplierAdd: Boolean = false,
    var qualitiesType: List<String>? = null,
    var qualities: List<Any>? = null
) : CECQuotationBaseBean(), Serializable {
    /**
     * JvmWildcard makes the Java signature List<? extends CECOeResultBaseBean>, so Java code sees
     * the same covariant element type as Kotlin's read-only List.
     */
    abstract val oeResult: List<@JvmWildcard CECOeResultBaseBean?>?

    class SupplementResource(
        private val createdTime: String? = null,
        val partNumPictureUrls: List<String>? = null,
        val oldPictureUrls: List<String>? = null,
        private val attachedPictureUrls: List<String>? = null,
        val describe: String? = null,
        val noteType: String? = null
    ) : Serializable {

        // Checks equality over all six fields, private ones included; each pair matches when both
        // are null or both are equal, and lists compare element by element.
        override fun equals(o: Any?): Boolean {
            if (this === o) {
                return true
            }
            if (o !is SupplementResource) {
                return false
            }
            val that = o
            // If our value is set it must equal theirs; if it is null, theirs must be null too.
            if (if (createdTime != null) createdTime != that.createdTime else that.createdTime != null) {
                return false
            }
            if (if (partNumPictureUrls != null) partNumPictureUrls != that.partNumPictureUrls else that.partNumPictureUrls != null) {
                return false
            }
            if (if (oldPictureUrls != null) oldPictureUrls != that.oldPictureUrls else that.oldPictureUrls != null) {
                return false
            }
            if (if (attachedPictureUrls != null) attachedPictureUrls != that.attachedPictureUrls else that.attachedPictureUrls != null) {
                return false
            }
            if (if (describe != null) describe != that.describe else that.describe != null) {
                return false
            }
            return if (noteType != null) noteType == that.noteType else that.noteType == null
        }

        // Folds the six fields in the same order as equals with multiplier 31, counting null as 0;
        // with only noteType set, hashing to h, every step stays 0 until the last gives 31*0+h =
        // h.
        override fun hashCode(): Int {
            var result = if (createdTime != null) createdTime.hashCode() else 0
            result = 31 * result + if (partNumPictureUrls != null) partNumPictureUrls.hashCode() else 0
            result = 31 * result + if (oldPictureUrls != null) oldPictureUrls.hashCode() else 0
            result = 31 * result + if (attachedPictureUrls != null) attachedPictureUrls.hashCode() else 0
            result = 31 * result + if (describe != null) describe.hashCode() else 0
            result = 31 * result + if (noteType != null) noteType.hashCode() else 0
            return result
        }

        // Labels the output needSupplementResource instead of the class name and prints unset
        // fields as null.
        override fun toString(): String {
            return "needSupplementResource(" +
                    "createdTime=" + createdTime +
                    ", partNumPictureUrls=" + partNumPictureUrls +
                    ", oldPictureUrls=" + oldPictureUrls +
                    ", attachedPictureUrls=" + attachedPictureUrls +
                    ", describe=" + describe +
                    ", noteType=" + noteType +
                    ')'
        }
    }
}
