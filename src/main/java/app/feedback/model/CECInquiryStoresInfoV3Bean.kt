/*
 * Groups an inquiry's store list with separate counts of quoted and unquoted stores.
 */
package app.feedback.model

import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import java.io.Serializable

/**
 * Every field has a default, so it can be built with no arguments. The counts are not derived from
 * the list.
 */
data class CECInquiryStoresInfoV3Bean(
    val inquiryStoreInfos: List<CECInquiryStoreInfoV3Bean>? = null,
    val unquoteNumber: Int = 0,
    val quoteNumber: Int = 0
) : Serializable
