/*
 * Serializable product id, package text and price strings, each defaulting to empty so it can be
 * built without arguments.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECPackageInfo(
        var productId: String = "",
        var packageInfoShow: String = "",
        var price: String = ""
) : Serializable, ICECBaseBean
