/*
 * Data holder for a single non-null serviceRecordId string.
 */
package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

data class BaseInfo(
    val serviceRecordId: String
) : ICECBaseBean
