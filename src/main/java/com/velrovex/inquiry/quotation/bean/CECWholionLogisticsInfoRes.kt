/*
 * Serializable wrapper around a nullable list of CECWholionLogisticsEtaInfo entries, so callers
 * must null-check it.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECWholionLogisticsInfoRes(
        var wholionLogisticsEtaList:List<CECWholionLogisticsEtaInfo>?
):Serializable, ICECBaseBean
