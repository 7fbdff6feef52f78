/*
 * Holds an optional simple-quotation flag, which is null unless supplied.
 */
package com.velrovex.platform.inquiryroute

import com.velrovex.base.bean.ICECBaseBean

data class InquiryTypeResult(var isSimpleQuotation: Boolean? = null) : ICECBaseBean
