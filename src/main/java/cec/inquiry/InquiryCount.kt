/*
 * Serializable mutable pair of counts, ocrCount and addCount, printed as CECInquiryCount.
 */
package cec.inquiry

import java.io.Serializable

data class InquiryCount(
    var ocrCount: Int,
    var addCount: Int
) : Serializable {
    override fun toString(): String {
        return "CECInquiryCount(ocrCount=$ocrCount, addCount=$addCount)"
    }
}
