/*
 * Records one VIN change on an inquiry as old and new pairs plus a remark.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Every field is a non-null String, so each value must be supplied.
 */
data class CECInquiryVinModifyRecordV3(
    var oldInquiryId: String,
    var newInquiryId: String,
    var oldVin: String,
    var newVin: String,
    var oldCarBrandId: String,
    var newCarBrandId: String,
    var remark: String
) : Serializable
