/*
 * Lists quote rows in a RecyclerView backed by RenriLixAdapter and the activity-scoped
 * CECCarOwnerQuoteViewModel. On the first bindData call it builds the adapter, sets a vertical
 * layout manager and attaches an ItemTouchHelper that shares the adapter's QuoteItemTouchCallback;
 * later calls only replace the items. setEditable and refresh forward to the adapter once it
 * exists.
 */
package com.velrovex.inquiry.share.renriLix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.quote.ui.RenriLixAdapter
import app.quote.ui.QuoteItemTouchCallback
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView
import com.velrovex.uikit.recyclerView.CECRecyclerView
import com.velrovex.inquiry.share.renriLix.viewmodel.CECCarOwnerQuoteViewModel

class CECRenriLixCellRecycleView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?
) :
	CECRecyclerView(context, attrs) {
	private var adapter: RenriLixAdapter? = null
	/**
	 * Casting the context to FragmentActivity at construction means this view must be inflated
	 * with a FragmentActivity context, or creating it throws.
	 */
	private val viewModel =
		ViewModelProviders.of(this.context as FragmentActivity).get(CECCarOwnerQuoteViewModel::class.java)

	fun bindData(
		cells: List<CECCarOwnerQuoteBean>,
		itemSelectListener: CECEditAndSelectTextView.ItemSelectListener
	) {

		// Setup runs once, so the itemSelectListener passed on the first call is the one the
		// adapter keeps.
		if (adapter == null) {
			val quoteItemTouchCallback = QuoteItemTouchCallback()
			adapter = RenriLixAdapter(context, viewModel, quoteItemTouchCallback, itemSelectListener)
			layoutManager = LinearLayoutManager(context)
			setAdapter(adapter)
			ItemTouchHelper(quoteItemTouchCallback).attachToRecyclerView(this)
		}
		// Items are replaced on every call, including the first.
		adapter?.let {
			it.setItems(cells)
		}
	}

	// 编辑状态改变
	fun setEditable(editable: Boolean) {
		// Before the first bindData there is no adapter, so this call and refresh do nothing.
		adapter?.onKeyboardStateChanged(editable)
	}

	// 刷新
	fun refresh() {
		adapter?.notifyDataSetChanged()
	}
}
