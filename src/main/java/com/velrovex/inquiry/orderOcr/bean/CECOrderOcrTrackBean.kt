package com.velrovex.inquiry.orderOcr.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @ClassName CECOrderOcrTrackBean
 */
data class CECOrderOcrTrackBean(
	var parts: String? = null,
	var source: String? = null
) : ICECBaseBean
