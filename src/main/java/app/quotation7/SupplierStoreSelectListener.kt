/*
 * Handles picking a store in the supplier store strip: it makes the store current, tells the
 * layout's listener, then scrolls the strip to centre the picked position.
 */
package app.quotation7

import androidx.recyclerview.widget.RecyclerView
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.widget.CECQuotationSupplierStoreLayout

class SupplierStoreSelectListener(
    private val layout: CECQuotationSupplierStoreLayout
) : (CECInquiryStoreInfoV3Bean, Int) -> Unit {

    fun onStoreSelected(item: CECInquiryStoreInfoV3Bean, position: Int) {
        layout.setCurrentStore(item)
        layout.listener?.onStoreSelected(item)
        if (layout.recyclerView != null) {
            // scrollToCenter receives both the old currentIndex and the new position, so
            // currentIndex is updated only after this call; a fresh RecyclerView.State is built
            // for it.
            layout.layoutManager?.scrollToCenter(
                layout.recyclerView!!, RecyclerView.State(),
                layout.currentIndex, position
            )
            if (layout.currentIndex != position) {
                layout.currentIndex = position
            }
        }
    }

    override fun invoke(item: CECInquiryStoreInfoV3Bean, position: Int) {
        onStoreSelected(item, position)
    }
}
