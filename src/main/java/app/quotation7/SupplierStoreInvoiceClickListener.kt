/*
 * Click handler for the invoice option of a supplier store layout.
 */
package app.quotation7

import android.view.View
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.quotationV3.widget.CECQuotationInvoiceDialog
import com.velrovex.quotationV3.widget.CECQuotationSupplierStoreLayout

/**
 * 发票选项点击：满足条件时弹出发票弹框，否则切换勾选状态
 */
class SupplierStoreInvoiceClickListener(
    private val layout: CECQuotationSupplierStoreLayout
) : (View) -> Unit {
    fun onClick(v: View) {
        // A missing view model or inquiry service gives null here, which takes the toggle branch.
        val checked = layout.viewModel?.inquiryService?.isFilteredStoreListEmpty()
        if (checked == true) {
            // The layout's context must be a CECBaseActivity; the dialog opens on its fragment
            // manager and receives the current checked state.
            val activity = layout.context as CECBaseActivity
            CECQuotationInvoiceDialog.newInstance(layout.isChecked)
                .show(activity.supportFragmentManager, "type")
        } else {
            // The inverted state is only passed to the listener; isChecked itself is not changed
            // here.
            layout.listener?.onSelectedChanged(!layout.isChecked)
        }
    }

    override fun invoke(v: View) {
        onClick(v)
    }
}
