/*
 * Shows a quote comparison grid with one column per store and keeps it in step with the
 * activity-scoped CompareViewModel. startCompare registers a single observer on stores, builds the
 * page-state controller once and asks the view model to load. Each emission of stores rebuilds the
 * layout manager in setupAdapter and feeds the cells to one adapter that is created only once. The
 * adapter calls back through CompareListener: store and quote toggles update compareResult, tab
 * taps pin a store column at position 1 by reordering the cell list, and column removals renumber
 * items. Every change ends in notifyDataSetChanged, because cells are redrawn from shared
 * view-model lists rather than diffed.
 */
package com.velrovex.inquiry.compare.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.compare.CompareListener
import app.compare.CompareViewModel
import app.compare.decor.CompareItemDecoration
import app.compare2.CompareItem
import app.compare2.PriceStoreItem
import app.compare2.QuoteChildItem
import app.image3.InquiryQualityChecks
import inquiryres.Colors
import inquiryres.Drawables
import app.ui.dialog.PageStateController
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.compare.widget.adapter.CECCompareAdapter
import com.velrovex.inquiry.proposal.form.CECFormLayoutManger
import com.velrovex.inquiry.proposal.form.CECFormRecyclerView
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean

@SuppressLint("NotifyDataSetChanged")
class CECCompareRecycleView : CECFormRecyclerView, CompareListener {

    /**
     * The hosting context must be a CECBaseActivity, which supplies the loading UI, the lifecycle
     * owner for observing and the scope of the view model.
     */
    private val baseActivity: CECBaseActivity = context as CECBaseActivity

    /**
     * Built once in startCompare over the parent ViewGroup, and used for loading only in select
     * mode.
     */
    private var loadingDialog: PageStateController? = null
    private var inquiryId: String? = null
    /**
     * 决策报价，选择商家
     */
    private var isSelectMode = false

    var compareAdapter: CECCompareAdapter? = null

    /**
     * Scoped to the activity, so every view of that activity that asks for this view model gets
     * the same lists.
     */
    private val viewModel: CompareViewModel = ViewModelProvider(baseActivity)[CompareViewModel::class.java]
    /**
     * The store pinned in the fixed column; refreshCompareState compares it with the store now at
     * that position to detect that the pinned store was removed.
     */
    private var selectedStore: PriceStoreItem? = null
    /**
     * The last fixed-column flag passed to startCompare, reused by error retry and by
     * refreshFormCells.
     */
    private var isFixedColumn = false
    private var fixedStoreId: String? = null

    /**
     * Valid only after setupAdapter has installed a CECFormLayoutManger; -1 means no column is
     * pinned.
     */
    val fixedColumn: Int
        get() = (layoutManager as CECFormLayoutManger).fixedColumn


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * A second tap on the pinned column unpins it, column 1 is pinned where it is, and any other
     * column is first moved to position 1 and then pinned.
     */
    override fun onTabSelected(index: Int) {
        val lm = layoutManager as CECFormLayoutManger
        if (lm.fixedColumn==index) {
            selectedStore = null
            lm.fixedColumn = -1
            adapter?.notifyDataSetChanged()
            return
        }
        // Column 1 already sits at the pinned position, so no reordering is needed.
        if (index==1) {
            selectedStore = viewModel.stores.value?.get(index) as PriceStoreItem
            lm.fixedColumn = 1
            adapter?.notifyDataSetChanged()
            return
        }
        // Renumbers so the chosen store comes first, e.g. if it had presentSerialNumber 2, the
        // items at 0 and 1 become 1 and 2, it becomes 0, and items above 2 keep their numbers.
        viewModel.compareItems.value?.let { items ->
            selectedStore = viewModel.stores.value?.get(index) as PriceStoreItem
            selectedStore?.let { store ->
                val selectedOrder = store.presentSerialNumber
                items.forEach { item ->
                    if (item.presentSerialNumber < selectedOrder) {
                        item.presentSerialNumber += 1
                        item.serialNumber = item.presentSerialNumber
                    } else if (item.presentSerialNumber == selectedOrder) {
                        item.presentSerialNumber = 0
                        item.serialNumber = 0
                    }
                }
            }
        }
        val selectedData: Any? = viewModel.stores.value
        selectedData?.let {
            val list = it as MutableList<CompareItem>
            val columnCount = lm.columnCount
            val selectedIdx = index
            val newSize = list.size
            // 每一行都把选中列的数据移到第 1 列，其余列依次后移
            for (targetIndex in 1..newSize step columnCount) {
                // With columnCount 4 and index 3, the block starting at 1 has startIndex 3, so
                // positions 1, 2 and 3 end up holding old 3, old 1 and old 2, position 4 is
                // untouched, and the same happens at 5, 6 and 7; position 0 is never moved.
                val startIndex = targetIndex + selectedIdx - 1
                val selectedItem = list[startIndex]
                // Copies right to left so each cell is read before it is overwritten; the selected
                // cell was saved beforehand for the same reason.
                for (j in startIndex downTo targetIndex) {
                    list[j] = list[j - 1]
                }
                list[targetIndex] = selectedItem
            }
            lm.fixedColumn = 1

            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Applies a store-wide selection, then deselects any selected quote without stock and returns
     * true only if every selected quote had stock; with no quote selected it redraws and returns
     * false.
     */
    override fun checkStore(storeId: String, isChecked: Boolean): Boolean {
        viewModel.compareResult.value?.applyStoreSelection(storeId, isChecked)
        val selectedItems = viewModel.compareResult.value?.getSelectedQuotes()
        if (selectedItems?.isEmpty() == true) {
            adapter?.notifyDataSetChanged()
            return false
        }
        val errorMessages = StringBuilder()
        var isOutFactory = false
        var isHaveAuditInfo = false
        selectedItems?.forEach { item ->
            if (!isOutFactory) {
                if (InquiryQualityChecks.needsNoDomesticQualityCheck(item.originData as CECSupplierQuotationBean.StoreQuoteResult)) {
                    isOutFactory = true
                }
            }
            if (!isHaveAuditInfo) {
                if (InquiryQualityChecks.needsQualityTransfer(item.originData as CECSupplierQuotationBean.StoreQuoteResult)) {
                    isHaveAuditInfo = true
                }
            }

            val stockInfo = item.originData?.stockInfo
            if (stockInfo.isNullOrEmpty()) {
                item.isSelected = false
                errorMessages.append(item.originData?.partsName).append("、")
            }
        }
        if (errorMessages.isNotEmpty()) {
            // Drops the trailing 、 separator, e.g. parts A and B give "A、B".
            val errorMsg = errorMessages.substring(0, errorMessages.length - 1)
            ToastUtils.showShortToast("已选${errorMsg}库存不足了，可以选择其他报价")
        }
        InquiryQualityChecks.showQualityDialog(baseActivity, isOutFactory, isHaveAuditInfo)
        adapter?.notifyDataSetChanged()
        return errorMessages.isEmpty()
    }

    /**
     * The column index is one more than the removed item's presentSerialNumber, e.g. index 3
     * matches serial 2. Items after it get their serialNumber lowered by one and the removed item
     * gets size - 1, which moves it to the end; presentSerialNumber itself is left unchanged here.
     */
    override fun onCountChanged(index: Int) {
        var itemItem = viewModel.compareItems.value?.findLast { it.presentSerialNumber == index - 1 }
        if (itemItem != null) {
            itemItem.supplierState?.selected = false
            val position = itemItem.presentSerialNumber
            viewModel.compareItems.value?.forEach { item ->
                if (item.presentSerialNumber > position) {
                    item.serialNumber = item.presentSerialNumber - 1
                }
            }
            itemItem.serialNumber = (viewModel.compareItems.value?.size ?: 1) - 1
            val lm = layoutManager as CECFormLayoutManger
            // Unpins when the removed column was the pinned one.
            if (index == lm.fixedColumn) {
                lm.fixedColumn = -1
            }
            refreshCompareState()
        }
    }

    /**
     * The quality dialog appears only when a quote becomes selected, not when it is cleared.
     */
    override fun onSelectionChanged(item: QuoteChildItem) {
        viewModel.compareResult.value?.onItemToggled(item)
        if (item.isSelected) {
            val isOutFactory = InquiryQualityChecks.needsNoDomesticQualityCheck(item.originData as CECSupplierQuotationBean.StoreQuoteResult)
            InquiryQualityChecks.showQualityDialog(baseActivity, isOutFactory, InquiryQualityChecks.needsQualityTransfer(item.originData as CECSupplierQuotationBean.StoreQuoteResult))
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Select mode shows the page-state controller's loading with style 2 inside the parent;
     * otherwise the activity's default loading is shown, which the stores observer hides.
     */
    private fun requestQuotes(inquiryId: String, fixedColumn: Boolean) {
        if (isSelectMode) {
            loadingDialog?.setLayoutStyle(2)
            loadingDialog?.showLoading()
        } else {
            baseActivity.showLoadingDefault()
        }
        viewModel.loadDetail(inquiryId, fixedColumn)
    }

    private fun setupAdapter(ds: List<CompareItem>, fixedStoreId: String?) {
        val cellCount = viewModel.storeCount.value ?: 0
        // The column count comes from storeCount, so the layout manager is rebuilt on every load.
        // Through the setter: Kotlin 2 reads `layoutManager =` here as the base view's Java field, which
        // leaves RecyclerView without a layout manager (no cell is ever laid out).
        setLayoutManager(CECFormLayoutManger(cellCount,this))
        (layoutManager as CECFormLayoutManger).wrapHeight = true //根据数量，不需要滚动
        // The adapter and the decoration are created once. Later loads only replace the adapter's data.
        if (compareAdapter == null) {
            addItemDecoration(CompareItemDecoration())
            compareAdapter = CECCompareAdapter(ds, baseActivity, this, isSelectMode)
            compareAdapter!!.bindToRecyclerView(this)
            adapter = compareAdapter
        } else {
            compareAdapter!!.setNewData(ds)
        }
        if (isSelectMode && fixedStoreId != null) {
            // Keeps the last PriceStoreItem matching fixedStoreId; index 0 is never moved, and
            // because ds is the current stores list, onTabSelected reorders the same cells.
            var moveIndex = -1
            for ((index, item) in ds.withIndex()) {
                if (item is PriceStoreItem && item.storeId == fixedStoreId) {
                    moveIndex = index
                }
            }
            if (moveIndex > 0) {
                onTabSelected(moveIndex)
            }
        }
    }

    /**
     * Rebuilds the form cells from the current stores, then unpins if the store now at the pinned
     * position is not the one that was pinned (compared with equals).
     */
    fun refreshCompareState() {
        viewModel.compareResult.value?.also { state ->
            val quoteItems = viewModel.stores.value!!
            val lm = layoutManager as CECFormLayoutManger
            state.refreshFormCells(quoteItems,lm.columnCount,isFixedColumn)
        }
        val lm = layoutManager as CECFormLayoutManger
        // 应对固定列是某个商家，这个商家被取消了，隐藏它
        if (lm.fixedColumn > -1) {
            if (selectedStore != viewModel.stores.value?.get(lm.fixedColumn)) {
                lm.fixedColumn = -1
                selectedStore = null
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * isSelectMode reaches the adapter only when the adapter is first created; later calls change
     * the loading style and fixedStoreId but not an existing adapter.
     */
    fun startCompare(inquiryId: String, isSelectMode: Boolean, fixedColumn: Boolean = true, fixedStoreId: String? = null) {
        this.fixedStoreId = fixedStoreId
        // Registered once; the observer reads fixedStoreId from the field at each emission, so
        // later calls still take effect, and a null list only hides the loading.
        if (!viewModel.stores.hasObservers()) {
            viewModel.stores.observe(baseActivity) { items ->
                items ?: run {
                    baseActivity.hideLoading()
                    return@observe
                }
                setupAdapter(items, this@CECCompareRecycleView.fixedStoreId)
                baseActivity.hideLoading()
            }
        }
        if (loadingDialog == null) {
            // The view must already have a ViewGroup parent here; retry reuses the latest
            // inquiryId and fixed-column flag.
            loadingDialog = PageStateController.PageStateBuilder(this.parent as ViewGroup)
                .setErrorRetry { this@CECCompareRecycleView.inquiryId?.let { requestQuotes(it, isFixedColumn) } }
                .setEmptyImageRes(Drawables.emptySearchImage)
                .setEmptyTitle("正在努力寻找货源…")
                .setEmptyTitleColor(ContextCompat.getColor(baseActivity, Colors.titleColor))
                .setEmptySubtitle("星汇译码，匹配更精准哟～")
                .build()
            baseActivity.observeViewState(loadingDialog!!, viewModel)
        }

        // These fields must be set before requestQuotes, which reads isSelectMode to choose the
        // loading UI.
        this.inquiryId = inquiryId
        this.isSelectMode = isSelectMode
        this.isFixedColumn = fixedColumn
        this.requestQuotes(inquiryId, fixedColumn)
    }

    /**
     * Shared by the refresh, dismiss, accident and confirm callbacks: it recomputes all results
     * and redraws.
     */
    private fun refreshCompareData() {
        viewModel.compareResult.value?.refreshAll()
        adapter?.notifyDataSetChanged()
    }

    override fun onRefresh() {
        refreshCompareData()
    }

    override fun onDismiss() {
        refreshCompareData()
    }

    /**
     * Only hands the store id to the view model; nothing is redrawn here.
     */
    override fun onStoreChanged(storeId: String) {
        viewModel.loadStoreInquiry(storeId)
    }

    override fun onAccidentChanged(isAccident: Boolean) {
        refreshCompareData()
    }

    override fun onConfirm() {
        refreshCompareData()
    }
}
