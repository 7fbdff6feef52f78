/*
 * Shows the eta label details in a spanned list popup anchored on the holder's tv_warehouse.
 */
package app.quotation.ui

import android.view.View
import app.inquiry.model2.EtaLabelDetail
import app.inquiry.nav.QuotationPopups
import listener.ViewClickListener

internal class ListClickListener(
    private val list: MutableList<EtaLabelDetail>?,
    private val holder: QuotationItemHolder
) : ViewClickListener() {

    override fun onClick(v: View) {
        // A null or empty list makes the click do nothing.
        if (list != null && list.isNotEmpty()) QuotationPopups.showSpannedListPopup(
            holder.context,
            list,
            holder.tv_warehouse
        )
    }

}
