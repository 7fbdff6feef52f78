/*
 * Holds a supported car brand's display and place data as mutable nullable properties; isNewBrand
 * starts as false rather than null.
 */
package com.velrovex.inquiry.supported.bean

import com.velrovex.base.bean.ICECBaseBean

class CECSupportedBrandBean : ICECBaseBean {
    var brandLogo: String? = null
    var carBrandCode: String? = null
    var carBrandName: String? = null
    var initialLetter: String? = null
    var placeId: String? = null
    var placeName: String? = null
    var isNewBrand: Boolean? = false
}
