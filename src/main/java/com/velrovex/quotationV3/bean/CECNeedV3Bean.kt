/*
 * Holds one purchase need within a quotation: its id, name, quantity, status, buy type, images,
 * supplement resources and decode results, with audit strings that default to empty. Name, status
 * and relationship fields stay mutable after construction.
 */
package com.velrovex.quotationV3.bean

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import kotlin.jvm.Transient
import app.feedback.model.CECNeedSupplementResourceV3Bean
import app.feedback.model.QuotationNeeds

/**
 * 采购需求
 */
data class CECNeedV3Bean(
    val createdBy: String? = "",
    val createdStamp: String? = "",
    val lastUpdatedStamp: String? = "",
    val competitivePrice: String? = "",
    val source: String? = "",
    val adjustmentProductType: String? = "",
    val isSuggest: String? = "",
    val competitiveVersion: String? = "",
    val itemReturnFlag: String? = "",
    val needId: String?,
    var needsName: String?,
    val quantity: Int,
    val remark: String?,
    var statusDesc: String?,
    var statusId: String?,
    val images: List<CECQuotationResultBean.Images>?,
    val buyTypeId: String?,
    val buyTypeName: String?,
    val buyRemark: String?,
    var relationshipTypeName: String?,
    val supplementResourceList: List<CECNeedSupplementResourceV3Bean>,
    val isSupplierAdd: Boolean = false,
    val qualitiesType: List<String>? = null,
    val decodeResults: List<CECDecodeResultV3Bean>? = null,
) : CECBaseQuotationV3Bean() {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; Java serialization
     * skips the transient field, and it stays null until assigned.
     */
    @Transient
    var parent: QuotationNeeds? = null
}
