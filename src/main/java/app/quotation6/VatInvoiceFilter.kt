/*
 * Checks a bean's invoice settings against the vatInvoice flag. It reads store invoice support,
 * the user's chosen invoice type and the store's offered type from either a quote item or a store
 * bean. With vatInvoice set, it returns true when the store gives no invoice or offers a different
 * type than the one chosen. Otherwise it returns true only when the store does give invoices.
 */
package app.quotation6

import app.filter.Filter2
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

class VatInvoiceFilter(
        val vatInvoice: Boolean,
        override val key: Int
) : Filter2<CECBaseQuotationV3Bean> {

    override fun matches(item: CECBaseQuotationV3Bean): Boolean {
        var storeInvoiceSupport: String? = null  //门店是否提供发票
        var invoiceType: String? = null   //用户选择的发票类型
        var invoiceTypeSupport: String? = null //门店可选发票类型
        // Any other bean type leaves all three values null, which makes both branches return
        // false.
        when (item) {
            is CECQuoteItemV3Bean -> {
                storeInvoiceSupport = item.storeInfo?.invoiceSupport
                invoiceType = item.quotationResult?.paramsHolder?.invoiceType
                invoiceTypeSupport = item.storeInfo?.invoiceTypeSupport
            }
            is CECInquiryStoreInfoV3Bean -> {
                storeInvoiceSupport = item.invoiceSupport   //是否提供票据: NO/YES
                invoiceType = item.quoteBasicInfo?.invoiceType //看看用户选了什么发票
                invoiceTypeSupport = item.invoiceTypeSupport

            }
            else -> {
            }
        }

        if (vatInvoice) {
            //增值发票
            return when {
                "NO" == storeInvoiceSupport -> {
                    true
                }
                "VAT" == invoiceType && "NORMAL" == invoiceTypeSupport -> {
                    true
                }
                "NORMAL" == invoiceType && "VAT" == invoiceTypeSupport -> {
                    true
                }
                else -> {
                    false
                }
            }
        } else {
            return when {
                "YES" == storeInvoiceSupport -> {
                    true
                }
                else -> false
            }
        }
    }
}
