package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * <pre>
 *     desc   : AdvertisementResult
 * </pre>
 */
data class CECAdvertisementResult(var AdBatchList: List<CECAdvertisement>?): ICECBaseBean
