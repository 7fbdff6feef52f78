package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * 改单返回
 */
data class SyncResponse(
        val baseInfo: BaseInfo?
) : ICECBaseBean
