/*
 * Click handler for a supplier header that passes the header's store info to its listener with
 * code 292. Nothing happens when every item is out of stock or when no store info is set.
 */
package app.quotation7

import android.view.View
import com.velrovex.quotationV3.widget.CECQuotationSupplierHeader

/**
 * 全部缺货时不响应点击
 */
class SupplierHeaderStockClickListener(
    private val header: CECQuotationSupplierHeader
) : (View) -> Unit {
    fun onClick(v: View?) {
        if (header.storeInfo?.isAllStockOut == true) {
            return
        }

        if (header.storeInfo != null) {
            header.listener?.onItemClick(
                292, header.storeInfo!!
            )
        }
    }

    override fun invoke(v: View) {
        onClick(v)
    }
}
