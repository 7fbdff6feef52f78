/*
 * A history header row with no fields; its item type, 65537, sets it apart in a multi-type list.
 */
package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

class CECInquiryHistoryHeader : MultiItemEntity, ICECBaseBean {
    override fun getItemType(): Int = 65537

}
