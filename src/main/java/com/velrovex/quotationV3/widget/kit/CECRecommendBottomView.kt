/*
 * Shows a bottom panel, hosted in a full-screen tooltip popup, that lists one store's quote items
 * and lets the user pick at most one recommended item. setData seeds each item's selection from
 * its qss.flagged, fills the store name and wires the close and confirm buttons. On first call it
 * also builds the adapter, seeded from a cached JSON list. Row taps keep segmentSelectedPosition
 * on the single selected row, and confirm forwards a changed item to the host activity's
 * replacement fragment. Stock choices travel through the activity-scoped view models: the adapter
 * listener posts selections with fromSource 2, while the observer applies only fromSource 1
 * selections back onto the matching row.
 */
package com.velrovex.quotationV3.widget.kit

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity
import com.velrovex.inquiry.tabs.bean.CECSelectStockInfoBean
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrovex.base.util.DensityUtil
import inquiry3.InquiryViewModel
import listener.ItemClickListener
import app.quotation.listener.QuotationListener
import app.image5.PagerHelper
import app.popup.TooltipPopup
import app.quotation5.QuotationViewModel
import app.quotation.adapter.ItemSpacingDecoration
import app.quotation.adapter.QuotationListAdapter
import res.R
import app.storage.PrefsHelper
import click.setClickAction

class CECRecommendBottomView(context: Context) : ConstraintLayout(context) {
    /**
     * Caps the list at 80% of screen height minus 100dp, e.g. a 2000 px screen at density 3 gives
     * 1600 - 300 = 1300 px; onMeasure enforces it.
     */
    private val maxListHeight = (DensityUtil.getScreenSize(context).y * 0.8 - DensityUtil.dpToPx(100f)).toInt()

    /**
     * Null when the context is not that activity; then observeViewModels returns early,
     * handleReplacement does nothing and showPopup passes null for the nav bar height.
     */
    var mBaseActivity: CECQuotationResultTabActivity? = context as? CECQuotationResultTabActivity
    private var storeNameText: AppCompatTextView? = null
    private var closeButton: AppCompatImageView? = null
    private var recyclerView: CECRecyclerView? = null
    private var containerLayout: ConstraintLayout? = null
    private var confirmButton: AppCompatTextView? = null
    private var maskLayout: FrameLayout? = null

    var mViewModel: QuotationViewModel? = null
    var mViewModelV3: InquiryViewModel? = null

    private var adapter : QuotationListAdapter? = null
    private var popupWindow: TooltipPopup? = null

    /**
     * Adapter index of the one selected row, or -1 when none; if several items arrive flagged,
     * syncRecommendSelection leaves the last one's index here.
     */
    private  var segmentSelectedPosition = -1

    init {
        inflate(context, R.layout.view_recommend_bottom, this)

        storeNameText = findViewById(R.id.tv_store_name)
        closeButton = findViewById(R.id.iv_close)
        recyclerView = findViewById(R.id.rv_recommend)
        containerLayout = findViewById(R.id.cl_container)
        confirmButton = findViewById(R.id.tv_confirm)
        maskLayout = findViewById(R.id.fl_mask)

        // Tapping the area outside the panel closes the popup.
        maskLayout?.setClickAction {
            popupWindow?.dismiss()
        }
        // Even a null listener makes the panel clickable, so taps on it don't reach the mask
        containerLayout?.setOnClickListener(null)

        init()
        // Runs during construction, so the view models already exist when setData first builds the
        // adapter with mViewModelV3's inquiryService.
        observeViewModels()
    }

    fun init() {
    }

    fun setData(segmentItems: List<CECQuoteItemV3Bean>?) {
        // Selection is reset from the flags before the items reach the adapter, so every setData
        // starts from the stored state.
        syncRecommendSelection(segmentItems)
        closeButton?.setClickAction {
            popupWindow?.dismiss()
        }

        // Uses the first item with a non-empty store name, else an empty label.
        storeNameText?.text = segmentItems?.firstOrNull { !it.storeName.isNullOrEmpty() }?.storeName ?:""

        confirmButton?.setClickAction {
            var changedItem: CECQuoteItemV3Bean? = null
            adapter?.items?.forEach {
                // The xor finds items whose selection differs from their flagged state. A newly
                // selected one wins at once: the popup closes, it is handled and the lambda
                // returns. Otherwise the last deselected one is handled after the loop. Example: A
                // flagged, user taps B; A differs (recorded), then B differs and is selected, so B
                // is handled.
                if (it is CECQuoteItemV3Bean && it.isRecommendSelected.xor(it.qss.flagged)) {
                    if (it.isRecommendSelected) {
                        popupWindow?.dismiss()
                        handleReplacement(it)
                        return@setClickAction
                    }
                    changedItem = it
                }
            }
            changedItem?.let { handleReplacement(it) }
            popupWindow?.dismiss()
        }

        // The adapter is built only once; later calls just replace its items. An empty cached
        // string gives a null initial list.
        if (adapter == null) {
            val cacheData = PrefsHelper.getString("ec_inquiry_data", "inquiry_quotation_store_supplier", "")
            val initList = if (cacheData.isNotEmpty()) {
                val type = object : TypeToken<List<Any>>() {}.type
                Gson().fromJson<List<Any>>(cacheData, type)
            } else null
            adapter = QuotationListAdapter(adapterListener, initList, mViewModelV3?.inquiryService)
            recyclerView?.adapter = adapter
            recyclerView?.addItemDecoration(ItemSpacingDecoration())
            recyclerView?.itemAnimator = null // 禁用默认动画
            recyclerView?.layoutManager = LinearLayoutManager(context)
            (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            recyclerView?.setOnItemClickListener(itemClickListener)
        }
        adapter?.setItems(segmentItems)
    }


    private fun handleItemClick(
        parent: RecyclerView,
        view: View,
        position: Int,
        id: Long
    ) {
        // Rows that are not quote items ignore taps.
        val quoteItem = adapter?.items?.get(position) as? CECQuoteItemV3Bean ?: return
        // -1 means no usable stock, so the toast is shown and the selection stays as it was.
        if (quoteItem.defaultStockIndex == -1) {
           ToastUtils.showShortToast("来晚一步，商家库存不足了～")
            return
        }
        // Tapping the selected row clears it; tapping another selects it and clears the previous
        // one. Example: row 2 selected, tap row 5, so row 5 is selected, row 2 cleared and the
        // position becomes 5.
        if (quoteItem.isRecommendSelected) {
            quoteItem.isRecommendSelected = false
            adapter?.notifyItemChanged(position)
            segmentSelectedPosition = -1
        } else {
            quoteItem.isRecommendSelected = true
            adapter?.notifyItemChanged(position)
            if (segmentSelectedPosition >= 0) {
                val previousItem = adapter?.items?.get(segmentSelectedPosition) as? CECQuoteItemV3Bean
                previousItem?.isRecommendSelected = false
                adapter?.notifyItemChanged(segmentSelectedPosition)
            }
            segmentSelectedPosition = position
        }
    }

    private fun syncRecommendSelection(segmentItems: List<CECQuoteItemV3Bean>?) {
        segmentSelectedPosition = -1
        segmentItems?.forEachIndexed { index, item ->
            item.isRecommendSelected = item.qss.flagged
            if (item.isRecommendSelected) {
                segmentSelectedPosition = index
            }
        }
    }

    private fun handleReplacement(item: CECQuoteItemV3Bean) {
        // Forwarded only when the status is not "ABATE" and both the raw stock info and the parsed
        // stock list are non-empty.
        if("ABATE" != item.inquiryStatusId && item.stockInfo.isNullOrEmpty() == false && item.getStockList().isEmpty() == false) {
            mBaseActivity?.replacementFragment?.selectPartsItem(item)
        }
    }

    private val adapterListener = object : QuotationListener {
        override fun onQuotationChanged(type: Int, item: CECBaseQuotationV3Bean) {
            // Only type 3 is handled. The posted selection carries fromSource 2, which this view's
            // own observer skips, and TMS data is requested for the item.
            if (type == 3) {
                val quoteItem = item as? CECQuoteItemV3Bean ?: return
                val stockSelection = CECSelectStockInfoBean()
                stockSelection.fromSource = 2
                stockSelection.quoteId = quoteItem.quotationProductId
                stockSelection.facilityId = quoteItem.getStockList()?.get(quoteItem.defaultStockIndex)?.facilityId
                mViewModel?.stockInfoData?.value = stockSelection
                mViewModelV3?.getQuoteItemsTms(arrayListOf(quoteItem))
            }
        }
    }

    fun showPopup(anchorView: View) {
        // Built once with this view as full-size content; later calls reuse it.
        if (popupWindow == null) {
            popupWindow = TooltipPopup.Builder
                .create(context)
                .setContent(this)
                .setSize(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                .build()
        }
        popupWindow?.isClippingEnabled=false
        // Anchored at the bottom with a y offset equal to the host activity's navigation bar
        // height.
        popupWindow?.showAtPosition(anchorView, Gravity.BOTTOM, 0, PagerHelper.getNavBarHeight(mBaseActivity))
    }

    private val itemClickListener = ItemClickListener { parent, view, position, id ->
        handleItemClick(
            parent,
            view,
            position,
            id
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // After a normal measure, a list taller than the cap gets a fixed height. setLayoutParams
        // requests a new layout, so the cap takes effect on the next pass and stays, since the
        // params are never restored.
        if ((recyclerView?.measuredHeight ?: 0) > maxListHeight) {
            val params = recyclerView?.layoutParams
            params?.height = maxListHeight
            recyclerView?.setLayoutParams(params)
        }
    }

    private fun observeViewModels() {
        // Without the host activity nothing is observed.
        val activity = mBaseActivity ?: return

        // View models set from outside are kept; otherwise the activity-scoped instances are
        // shared with the rest of that activity.
        if (mViewModel == null) {
            mViewModel = ViewModelProvider(activity)[QuotationViewModel::class.java]
        }

        if (mViewModelV3 == null) {
            mViewModelV3 = ViewModelProvider(activity)[InquiryViewModel::class.java]
        }

        mViewModel?.stockInfoData?.observe(activity) { selection ->
            val currentAdapter = adapter
            // Only selections from source 1 are applied, and only once the adapter exists.
            if (selection.fromSource != 1 || currentAdapter == null) return@observe

            currentAdapter.items.forEachIndexed { index, bean ->
                val item = bean as? CECQuoteItemV3Bean
                // The first row with a matching quotationProductId ends the scan, whether or not
                // its stock changes.
                if (item?.quotationProductId == selection.quoteId) {
                    if (item != null
                        && item.getStockList()?.isNotEmpty() == true
                        && item.defaultStockIndex != -1) {
                        var stockIndex = -1
                        // The labelled run lets the scan stop at the first stock entry with the
                        // selected facility.
                        run breaker@{
                            item.getStockList().forEachIndexed { i, it ->
                                if (it.facilityId == selection.facilityId) {
                                    stockIndex = i
                                    return@breaker
                                }
                            }
                        }
                        // Moves the default flag from the old index to the found one and redraws
                        // that row. Example: default 0, facility found at 2, so entry 0 is unset,
                        // entry 2 is set and defaultStockIndex becomes 2.
                        if (stockIndex != -1 && stockIndex < item.getStockList().size) {
                            item.getStockList()[item.defaultStockIndex].setIsDefault(false)
                            item.defaultStockIndex = stockIndex
                            item.getStockList()[item.defaultStockIndex].setIsDefault(true)
                            adapter!!.notifyItemChanged(index)
                        }
                    }
                    return@observe
                }
            }
        }
    }
}
