package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 *
 * TMS 标签 返回
 */
data class CECTmsLabelsResBean(var productsInfo: List<ProductsInfoBean>?) : ICECBaseBean, Serializable
