/*
 * Callback that a quote row uses to report a click on its item.
 */
package app.quote.list2

import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean

interface ItemClickListener {
    fun onItemClick(index: Int, item: CECBaseQuotationV3Bean)
}
