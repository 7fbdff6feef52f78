/*
 * Shows the user's selected quotes as store headers, quote rows and per-store price rows, with a
 * grand total in the price text and a "selected/total" count. updateList builds the rows and the
 * local total, then asks the view model for the favour detail. setViewModel has to come first:
 * until it runs there is no view model to load from and no observer to replace the total. Both
 * count setters rebuild the same label.
 */
package com.velrovex.inquiry.quotation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.nav.QuoteViewModel
import app.quotation.buildPriceSpannable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velrovex.base.util.DeviceUtils
import com.velrovex.base.util.NumberUtils
import com.velrovex.inquiry.quotation.adapter.favourMoreDetailAdapter.CECFavourMoreDetailAdapter
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import inquiry.R
import inquiry.entity.BaseQuoteItem
import inquiry.entity.PriceEntity
import inquiry.entity.StoreEntity
import java.math.BigDecimal

/**
 * Detail panel of the selected quotes: one header per store, its quotes, and the store's total
 * (price when invoiced, btPrice otherwise, times quantity). clearDetail hides it and tells the
 * callback. The view model's favour detail, once loaded, replaces the summed
 * total with the amount actually payable.
 */
class CECFavourMoreDetailView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Of the two methods, only onDismiss is called here, and only from clearDetail when the panel
     * was visible.
     */
    interface DetailViewCallBack {
        fun onExpand()
        fun onDismiss()
    }

    private val recyclerView: RecyclerView
    private val orderButton: Button
    private val priceText: TextView
    private val skuCountText: TextView
    private val detailAdapter: CECFavourMoreDetailAdapter
    private var callBack: DetailViewCallBack? = null
    private var viewModel: QuoteViewModel? = null
    /**
     * Only its size is used here, as the numerator of the count label.
     */
    private var selectedSkuList: List<CECQuotationBaseBean> = emptyList()
    /**
     * Denominator of the count label; with 3 selected and 10 in total the label reads "3/10".
     */
    private var totalSkuCount = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_favour_more_detail, this, true)
        recyclerView = findViewById(R.id.recycler_view)
        orderButton = findViewById(R.id.btn_order)
        priceText = findViewById(R.id.tv_price)
        skuCountText = findViewById(R.id.tv_selected_sku)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        detailAdapter = CECFavourMoreDetailAdapter(context, ArrayList())
        detailAdapter.bindToRecyclerView(recyclerView)
        // A tap on the mask outside the list closes the panel.
        findViewById<View>(R.id.view_mask).setOnClickListener { clearDetail() }
        // The panel starts hidden, and nothing in this class shows it, so the caller makes it
        // visible.
        visibility = View.GONE
    }

    fun setViewModel(viewModel: QuoteViewModel) {
        this.viewModel = viewModel
        // The cast throws unless DeviceUtils finds a FragmentActivity for this view's context.
        // Each call adds another observer tied to that activity's lifecycle.
        val owner = DeviceUtils.getActivity(context) as FragmentActivity
        viewModel.detailLiveData.observe(owner) { favour ->
            val amount = favour?.favour?.actualAmount
            // A null favour or a null or empty actualAmount leaves the total summed by updateList
            // in place.
            if (!amount.isNullOrEmpty()) {
                priceText.text = amount.buildPriceSpannable(14, 18)
            }
        }
    }

    fun getDetailAdapter(): CECFavourMoreDetailAdapter = detailAdapter

    fun getOrderBtn(): Button = orderButton

    fun setDetailViewCallBack(callBack: DetailViewCallBack) {
        this.callBack = callBack
    }

    fun setTotalSkuCount(count: Int) {
        totalSkuCount = count
        showSkuCount()
    }

    fun setSelectedSkuList(list: List<CECQuotationBaseBean>) {
        selectedSkuList = list
        showSkuCount()
    }

    private fun showSkuCount() {
        skuCountText.text = "${selectedSkuList.size}/$totalSkuCount"
    }

    /**
     * Rebuilds the rows from the selected quotes, grouped by store in the order the stores first
     * appear, and asks the view model for the favour detail of the same selection.
     */
    fun updateList(inquiryId: String?, isOpenInvoice: Boolean, list: List<CECQuotationBaseBean>) {
        // Only CECQuoteResultsBaseBean entries become rows and count toward totals, but
        // loadFavourDetail still gets the whole list.
        val quotes = list.filterIsInstance<CECQuoteResultsBaseBean>()
        val items = ArrayList<MultiItemEntity>()
        var total = BigDecimal.ZERO
        // groupBy keeps stores in the order they first appear, and a null storeId is grouped under
        // "". For example, quotes A(s1), B(s2), C(s1) give s1:[A, C], then s2:[B].
        val stores = quotes.groupBy { it.storeId.orEmpty() }
        stores.entries.forEachIndexed { storeIndex, (storeId, storeQuotes) ->
            items.add(StoreEntity(storeId, storeQuotes[0].storeName.orEmpty()))
            var storeTotal = BigDecimal.ZERO
            storeQuotes.forEachIndexed { index, quote ->
                items.add(BaseQuoteItem(quote, index == storeQuotes.size - 1, isOpenInvoice))
                // Invoiced selections sum price, the others btPrice. For example, "12.5" with
                // quantity 2 adds 25.0 to the store total.
                val price = NumberUtils.parseDouble(if (isOpenInvoice) quote.price else quote.btPrice)
                storeTotal = storeTotal.add(BigDecimal.valueOf(price).multiply(BigDecimal(quote.quantity)))
            }
            // The flag is true only for the price row of the last store.
            items.add(PriceEntity(storeTotal.toPlainString(), storeIndex == stores.size - 1))
            total = total.add(storeTotal)
        }
        detailAdapter.setNewData(items)
        // An empty selection shows "0". An amount that arrives later from the view model
        // overwrites this text.
        priceText.text = total.toPlainString().buildPriceSpannable(14, 18)
        // With no quotes or no inquiry id nothing is requested, so the locally summed total stays.
        if (quotes.isNotEmpty() && inquiryId != null) {
            viewModel?.loadFavourDetail(inquiryId, isOpenInvoice, list)
        }
    }

    /** Hides the panel; the selection itself is left as it is. */
    fun clearDetail() {
        // The check makes repeat calls do nothing, so onDismiss fires once for each time the panel
        // is hidden.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
            callBack?.onDismiss()
        }
    }
}
