/*
 * Serializable product info bean; because openInvoice is transient, Java serialization skips it
 * and it comes back false.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 * storePackageInfo falls back to "-1", and productId is the only parameter without a default.
 */
data class ProductsInfoBean(val storePackageInfo: String?="-1",
                            var productId: String,
                            var packageInfoShow: String?=null,
                            var activitySource:String?=null) : ICECBaseBean,Serializable {

    /**
     * 是否需要开票
     */
    @Transient
    var openInvoice: Boolean = false

    /**
     * String values for activitySource; the property is a plain String, so nothing enforces them.
     */
    companion object{
        const val ACTIVITY_SOURCE_STORE:String="store"
        const val ACTIVITY_SOURCE_PLATFORM:String="platform"
        const val ACTIVITY_SOURCE_SUPPLIER_FORCE:String="supplier_force"
    }
}
