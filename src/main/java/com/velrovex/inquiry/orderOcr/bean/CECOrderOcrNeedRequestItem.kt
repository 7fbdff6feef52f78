package com.velrovex.inquiry.orderOcr.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @ClassName CECOrderOcrNeedRequestItem
 */
data class CECOrderOcrNeedRequestItem(
	var name: String? = null,
	var serialNum: Int = 0
) : ICECBaseBean
