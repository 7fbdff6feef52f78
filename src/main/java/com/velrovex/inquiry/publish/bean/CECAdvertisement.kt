/*
 * Holds an advertisement position with its list of advertisement items.
 */
package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean

data class CECAdvertisement(
    var position: String? = null,
    var list: List<CECAdvertisementItem>?
) : ICECBaseBean
