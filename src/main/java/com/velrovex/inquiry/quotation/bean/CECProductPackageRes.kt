package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 * 套包bean
 */
data class CECProductPackageRes(var productPackages: List<CECPackageInfo>?) : Serializable, ICECBaseBean
