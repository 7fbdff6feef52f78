/*
 * Wraps the list of inquiry examples as one bean.
 */
package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean

data class CECInquiryDemoList (
        val examples: List<CECInquiryDemoBean>
) : ICECBaseBean
