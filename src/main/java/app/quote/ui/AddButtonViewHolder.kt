/*
 * Binds the add-button row of the quote list. Each full bind installs a click listener that passes
 * this holder to the companion's onAddClick, which calls addNeedAndPart on the adapter given at
 * construction. Payload binds change nothing, so the listener from the last full bind stays in
 * place.
 */
package app.quote.ui

import android.os.Bundle
import android.view.View
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean

class AddButtonViewHolder(
  itemView: View,
  quoteAdapter: RenriLixAdapter,
) : BaseViewHolder2<CECCarOwnerQuoteBean>(itemView) {
  var mQuoteAdapter: RenriLixAdapter

  init {
    mQuoteAdapter = quoteAdapter
  }

  override fun bind(data: CECCarOwnerQuoteBean, position: Int, count: Int) {
    itemView.setOnClickListener { view ->
      onAddClick(this, view)
    }
  }

  override fun bindWithPayload(
    data: CECCarOwnerQuoteBean,
    payload: Bundle,
    position: Int,
    count: Int,
  ) {
    // no-op
  }

  companion object {
    fun onAddClick(holder: AddButtonViewHolder, view: View) {
      holder.mQuoteAdapter.addNeedAndPart()
    }
  }
}
