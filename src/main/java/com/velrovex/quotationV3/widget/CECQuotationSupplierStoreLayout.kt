/*
 * Hosts a horizontal list of supplier stores and an invoice selector toggle. updateData keeps only
 * the store items (viewType 1) in showStoreItems, the list handed to the adapter in init. It never
 * passes a new list: it refills that one and calls notifyDataSetChanged. The adapter's
 * selectedStore holds the single selection. setCurrentStore changes only that, while selectStore
 * also scrolls the chosen item and updates currentIndex. Item clicks and selector clicks go to
 * listener objects built with this layout.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.quotation.holder.StoreAdapter
import app.quotation7.SupplierStoreInvoiceClickListener
import app.quotation7.SupplierStoreSelectListener
import app.quotation7.SwipeRefreshDisabler
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import app.ui.view.setOnClick
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.uikit.recyclerView.CECHorizontalRecyclerView
import inquiry3.InquiryViewModel

class CECQuotationSupplierStoreLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    internal var listener: SupplierStoreListener? = null
    internal var viewModel: InquiryViewModel? = null
    private var viewPager: ViewPager2? = null
    internal var recyclerView: CECHorizontalRecyclerView? = null
    private var selectorView: View? = null
    internal var isChecked: Boolean = false
    /**
     * Declared lateinit but assigned in init, so it is set before any method can run.
     */
    private lateinit var showStoreItems: ArrayList<CECInquiryStoreInfoV3Bean>
    internal var layoutManager: CECCenterLinearLayoutManager? = null
    private var adapter: StoreAdapter? = null
    //记录当前选中位置
    internal var currentIndex = 0
    private var isClickOpenInvoiced = false

    init {
        inflate(context, ResourceIdsPrimary.layout_quotation_supplier_store, this)
        recyclerView = findViewById(IdRes.store_recycler_view)
        selectorView = findViewById(IdRes.store_invoice_selector)
        showStoreItems = arrayListOf()
        layoutManager = CECCenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = StoreAdapter(SupplierStoreSelectListener(this))
        adapter?.setItems(showStoreItems)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        selectorView?.setOnClick(SupplierStoreInvoiceClickListener(this))

        recyclerView?.setActionDownListener(SwipeRefreshDisabler())
    }

    fun selectStore(storeId: String) {
        if (storeId.isEmpty()) return
        val data = adapter?.items ?: return
        if (data.isEmpty()) return
        var position = -1
        // The loop does not break, so with duplicate store ids the last match wins.
        for ((i, item) in data.withIndex()) {
            if (storeId == item.storeId) {
                position = i
            }
        }
        if (position == -1) return
        setCurrentStore(data[position])
        recyclerView?.let { view ->
            if (position == 0) {
                layoutManager?.smoothScrollToPosition(view, RecyclerView.State(), position)
                currentIndex = 0
                return
            }
            if (currentIndex == position) return
            // The layout manager gets both the previous and the new index, so currentIndex must be
            // updated only after this call.
            layoutManager?.scrollToCenter(view, RecyclerView.State(), currentIndex, position)
            if (currentIndex != position) {
                currentIndex = position
            }
        }

    }

    fun updateData(data: ArrayList<CECBaseQuotationV3Bean?>?, isChecked: Boolean, selectStore: CECInquiryStoreInfoV3Bean? = null) {
        this.isChecked = isChecked
        showStoreItems.clear()
        data?.forEach {
            // Only items with viewType 1 are kept, and each is cast to a store bean.
            if (it?.viewType == 1) {
                showStoreItems.add(it as CECInquiryStoreInfoV3Bean)
            }
        }
        // A store already selected in the adapter overrides the selectStore argument. For example,
        // if store A is selected and B is passed, A stays selected.
        var selectedStore = selectStore
        if (adapter?.selectedStore != null) {
            selectedStore = adapter?.selectedStore
        }
        // With no selection from either source, the first store becomes selected. If the
        // invoice-open flag is set, the flag is reset instead and the selection stays empty, so
        // the flag affects only one update.
        if (selectedStore == null) {
            if (!isClickOpenInvoiced) {
                if (showStoreItems.isNotEmpty()) {
                    adapter?.selectedStore = showStoreItems[0]
                }
            } else {
                isClickOpenInvoiced = false
                adapter?.selectedStore = null
            }
        } else {
            adapter?.selectedStore = selectedStore
        }
        adapter?.notifyDataSetChanged()
        // The selector's selected state follows the isChecked value passed in on each update.
        selectorView?.isSelected = isChecked
    }

    /**
     * 获取当前显示的数据
     */
    fun getShowData(): List<CECInquiryStoreInfoV3Bean>? = adapter?.items

    fun setCurrentStore(store: CECInquiryStoreInfoV3Bean) {
        // This does not scroll and does not touch currentIndex; selectStore adds both.
        adapter?.selectedStore = store
        adapter?.notifyDataSetChanged()
    }

    fun setIsClickOpenInvoiced(isClickOpenInvoiced: Boolean) {
        this.isClickOpenInvoiced = isClickOpenInvoiced
    }

    fun setListener(listener: SupplierStoreListener) {
        this.listener = listener
    }

    fun setViewModelV3(viewModel: InquiryViewModel?) {
        this.viewModel = viewModel
    }

    fun setViewPager2(viewPager: ViewPager2?) {
        this.viewPager = viewPager
    }

    interface SupplierStoreListener {
        fun onSelectedChanged(select: Boolean)
        fun onStoreSelected(store: CECInquiryStoreInfoV3Bean)
    }
}
