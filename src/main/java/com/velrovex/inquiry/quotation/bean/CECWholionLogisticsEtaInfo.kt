/*
 * Serializable per-product entry whose product id and default ETA start empty, while the nullable
 * label list must be passed explicitly.
 */
package com.velrovex.inquiry.quotation.bean

import app.inquiry.model2.EtaLabelDetail
import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECWholionLogisticsEtaInfo(
        var productId: String = "",
        var defaultEta: String = "",
        var etaLabels: List<EtaLabelDetail>?
): Serializable, ICECBaseBean
