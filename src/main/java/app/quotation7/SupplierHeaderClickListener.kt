/*
 * Click handler, usable as a (View) -> Unit function, that asks the supplier header to report its
 * advertisement; the clicked view is not used.
 */
package app.quotation7

import android.view.View
import com.velrovex.quotationV3.widget.CECQuotationSupplierHeader

class SupplierHeaderClickListener(
    private val header: CECQuotationSupplierHeader
) : (View) -> Unit {
    fun onClick(v: View) {
        header.reportAdvertisement()
    }

    override fun invoke(v: View) {
        onClick(v)
    }
}
