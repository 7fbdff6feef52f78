/*
 * Holds the invoice settings for an inquiry as plain mutable fields, with nullable strings
 * defaulting to null and flags to false.
 */
package com.velrovex.inquiry.publish.publish.bean

import com.velrovex.base.bean.ICECBaseBean

class CECInquiryInvoiceInfoResponseBean : ICECBaseBean {
    var invoiceType: String? = null
    var isGroupUser: Boolean = false
    var isRequireItemInvoice: Boolean = false
    var isShowSuppliers: Boolean = false
    var openInvoiceType: String? = null
}
