/*
 * Holds one inquiry example row; every field defaults to an empty string, so a value the data
 * leaves out reads as empty rather than null.
 */
package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * <pre>
 *     desc   : 询价示例Bean
 * </pre>
 */
data class CECInquiryDemoBean (
        val inquiryId: String = "",
        val vin: String = "",
        val carBrandId: String = "",
        val carBrandName: String = "",
        val brandLogo: String = "",
        val carModelName: String = "",
        val saleModelName: String = "",
        val createdName: String = "",
        val statusDesc: String = "",
        val statusId: String = "",
        val userNeed: String = ""
) : ICECBaseBean, MultiItemEntity {
    /**
     * Differs from the header rows' 65540 and 65537, so a multi-type adapter can give this row its
     * own layout.
     */
    override fun getItemType(): Int = 65541

}
