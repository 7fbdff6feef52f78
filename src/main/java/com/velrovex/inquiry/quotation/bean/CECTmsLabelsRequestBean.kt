package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 *
 * TMS 卡片标签 请求参数
 */
data class CECTmsLabelsRequestBean(var businessType: String,
                                   var addressId: String,
                                   var terminal: String = "APP",
                                   var inquiryId: String,
                                   var productList: List<ProductItem>) : ICECBaseBean, Serializable
