/*
 * Binds the rows of a price-comparison grid in a multi-type RecyclerView adapter. The row kinds
 * are a filter bar (type 0), supplier header columns (type 1), part rows (type 2) and per-supplier
 * quote cells (type 4), and convert dispatches each row by its item type. Cells are shown or
 * collapsed by setting their layout width or height to 0, based on the selected flags of each
 * item's part and supplier state and on filter modes. User actions flip flags on the bound items,
 * sometimes after a confirmation dialog, and then call the CompareListener. Several decisions read
 * the current comparison result from the activity-scoped CompareViewModel to see which quotes are
 * already selected, while column widths and per-column character counts are computed once at
 * construction.
 */
package com.velrovex.inquiry.compare.widget.adapter

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.compare2.CompareItem
import app.compare2.PartItem
import app.compare2.PriceStoreItem
import app.compare2.QualityItem
import app.compare2.StoreItem
import app.compare2.SummaryItem
import click.setSafeClick
import com.velrovex.base.util.CollectionUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.compare.widget.CECCompareRecycleView
import com.velrovex.inquiry.compare.widget.CECQualityListView
import com.velrovex.inquiry.compare.widget.CECQuoteItemView
import com.velrovex.inquiry.compare.widget.CECQuoteListView
import com.velrovex.inquiry.compare.window.CECCompareQualitySelectDialog
import com.velrovex.inquiry.proposal.form.CECFormLayoutManger
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import inquiry.R as CommonR
import app.compare.CompareListener
import app.compare.CompareView
import app.compare.CompareViewModel
import app.quotation.CouponCalculator
import app.dialog2.DialogBuilder
import inquiry.R
import java.util.LinkedList
import listener.ViewClickListener
import app.inquiry.nav.QuotationPopups
import app.promotion.PromotionDetail
import app.image3.ComparePriceState
import ui.tip.TipHelper

/**
 * readOnly removes editing controls: the quality dropdown arrow and its click, the supplier online
 * icon and the lowest-price flag are hidden or disabled when it is true, and it is also passed
 * down to the quote list views. The context is kept as the activity field and is used for
 * resources, dialogs, the ViewModel scope and orientation checks.
 */
class CECCompareAdapter(list: List<CompareItem>?, context: AppCompatActivity,
                        private var compareOperation: CompareListener, private var readOnly: Boolean //只读
) : BaseMultiItemQuickAdapter<CompareItem, BaseViewHolder>(list) {
    private var activity: AppCompatActivity = context
    /**
     * Public lists that other code can reach; in this file they are only emptied, in
     * onDetachedFromRecyclerView.
     */
    val quoteItemViews = LinkedList<CECQuoteItemView>()
    val qualityViews = LinkedList<AppCompatTextView>()
    /**
     * Activity-scoped CompareViewModel obtained in init; its compareResult is read as a
     * ComparePriceState to find the quotes currently selected.
     */
    private val viewModel: CompareViewModel
    /**
     * Portrait width of store and quote columns, set in init to half of the screen width left
     * after subtracting 126dp; non-portrait layouts use a fixed 180dp instead.
     */
    private val contentColumnWidth: Int
    /**
     * Sizes the filter bar's labels for the orientation, then wires the whole-order, not-ordered
     * and invoice switches and the quality dropdown to the SummaryItem. Each toggle changes the
     * item flag and redraws its icon before calling the listener, so the listener always sees the
     * new value.
     */
    fun bindFilterItem(holder: BaseViewHolder, item: CompareItem) {
        val llQualityFilterItem = holder.getView<ConstraintLayout>(R.id.ll_remove)
        val tvBtnColorFilter = holder.getView<AppCompatTextView>(R.id.tv_btn_color_filter)
        val tvBtnColorFilterTitle = holder.getView<AppCompatTextView>(R.id.tv_btn_color_filter_title)
        val ivBtnColorFilterIv = holder.getView<AppCompatImageView>(R.id.iv_btn_color_filter_iv)
        val tvBtnIsOrderFilterTitle = holder.getView<AppCompatTextView>(R.id.tv_btn_is_order_filter_title)
        val ivBtnIsOrderFilterIv = holder.getView<AppCompatImageView>(R.id.iv_btn_is_order_filter_iv)
        val tvBtnAccidentFilterTitle = holder.getView<AppCompatTextView>(R.id.tv_btn_accident_filter_title)
        val ivBtnAccidentFilterIv = holder.getView<AppCompatImageView>(R.id.iv_btn_accident_filter_iv)
        //背景
        val layoutParamsBackground = llQualityFilterItem.layoutParams
        val layoutParamsLlReqTitleTv = tvBtnAccidentFilterTitle.layoutParams
                as ConstraintLayout.LayoutParams
        val layoutParamsTvBtnIsOrderFilterTitle = tvBtnIsOrderFilterTitle.layoutParams
                as ConstraintLayout.LayoutParams
        //'品质选择'按钮设置
        val layoutParamsTvBtnColorFilterTitle = tvBtnColorFilterTitle.layoutParams
                as ConstraintLayout.LayoutParams
        val layoutParamsTvBtnColorFilter = tvBtnColorFilter.layoutParams as ConstraintLayout.LayoutParams
        //竖屏与横屏使用不同的尺寸
        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Only an explicitly requested portrait orientation gets these sizes; any other
            // requestedOrientation value, including unspecified, falls to the smaller landscape
            // sizes. The quality filter button stays 22dp high in both cases.
            layoutParamsLlReqTitleTv.bottomMargin = DensityUtil.dp2px(activity, 5f).toInt()
            layoutParamsLlReqTitleTv.height = DensityUtil.dp2px(activity, 22f).toInt()
            layoutParamsTvBtnIsOrderFilterTitle.height = DensityUtil.dp2px(activity, 22f).toInt()
            layoutParamsTvBtnColorFilterTitle.height = DensityUtil.dp2px(activity, 22f).toInt()
            layoutParamsTvBtnColorFilter.height = DensityUtil.dp2px(activity, 22f).toInt()
        } else {
            layoutParamsLlReqTitleTv.bottomMargin = DensityUtil.dp2px(activity, 7f).toInt()
            layoutParamsLlReqTitleTv.height = DensityUtil.dp2px(activity, 18f).toInt()
            layoutParamsTvBtnIsOrderFilterTitle.height = DensityUtil.dp2px(activity, 18f).toInt()
            layoutParamsTvBtnColorFilterTitle.height = DensityUtil.dp2px(activity, 18f).toInt()
            layoutParamsTvBtnColorFilter.height = DensityUtil.dp2px(activity, 22f).toInt()
        }
        // Each params object is reassigned, even the unchanged background one, so the views take
        // up the mutated sizes; changing fields on the params alone does not request a new layout.
        llQualityFilterItem.layoutParams = layoutParamsBackground
        tvBtnAccidentFilterTitle.layoutParams = layoutParamsLlReqTitleTv
        tvBtnIsOrderFilterTitle.layoutParams = layoutParamsTvBtnIsOrderFilterTitle
        tvBtnColorFilterTitle.layoutParams = layoutParamsTvBtnColorFilterTitle
        tvBtnColorFilter.layoutParams = layoutParamsTvBtnColorFilter
        // Type 0 rows must carry a SummaryItem; any other CompareItem here throws
        // ClassCastException.
        val summaryItem = item as SummaryItem
        updateWholeOrderIcon(summaryItem, ivBtnColorFilterIv)
        // Toggles the whole-order-only filter without a dialog, redraws its switch and calls
        // onConfirm.
        setSafeClick(ivBtnColorFilterIv) {
            summaryItem.checkOnlyWholeOrderQuote = !summaryItem.checkOnlyWholeOrderQuote
            updateWholeOrderIcon(summaryItem, ivBtnColorFilterIv)
            compareOperation.onConfirm()
        }
        updateIsOrderedIcon(summaryItem, ivBtnIsOrderFilterIv)
        // Turning the not-ordered filter on asks for confirmation when a selected quote is already
        // ordered; turning it off applies at once through applyIsOrdered.
        setSafeClick(ivBtnIsOrderFilterIv) {
            if (!summaryItem.checkNotOrdered) {
                //已选报价中有已采的报价时先弹框确认
                var isOrdered = false
                // A missing comparison result counts as having no ordered quotes, so the filter
                // applies without a dialog; a single selected quote with isOeOrdered set is enough
                // to trigger it.
                val saveQuoteResultsBean = viewModel.compareResult.value as ComparePriceState?
                if (saveQuoteResultsBean != null) {
                    saveQuoteResultsBean.getSelectedQuotes().forEach {
                        if (it.isOeOrdered) isOrdered = true
                    }
                }
                if (isOrdered) {
                    val builder = DialogBuilder(activity)
                    builder.setMessage(activity.getString(R.string.inquiry_ordered_filter_tip))
                    builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                    builder.setPositiveButton(R.string.confirm) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        applyIsOrdered(summaryItem, ivBtnIsOrderFilterIv)
                    }
                    builder.create().show()
                } else {
                    applyIsOrdered(summaryItem, ivBtnIsOrderFilterIv)
                }
            } else {
                applyIsOrdered(summaryItem, ivBtnIsOrderFilterIv)
            }
        }
        updateOpenInvoiceIcon(summaryItem, ivBtnAccidentFilterIv)
        setSafeClick(ivBtnAccidentFilterIv) {
            // hasInvoiceSupport is asked about the setting being switched to, so the dialog
            // appears only when some selected quote conflicts with the new invoice mode. The
            // message follows the current state: the close tip while invoicing is on, the open tip
            // otherwise.
            if (hasInvoiceSupport(!summaryItem.isOpenInvoice)) {
                val msg: Int
                msg = if (summaryItem.isOpenInvoice) {
                    R.string.inquiry_invoice_close_tip
                } else {
                    R.string.inquiry_invoice_open_tip
                }
                val builder = DialogBuilder(activity)
                builder.setMessage(msg)
                builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                builder.setPositiveButton(R.string.confirm) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // The flag is flipped only after confirmation; cancelling leaves the item, the
                    // switch icon and the listener untouched.
                    summaryItem.isOpenInvoice = !summaryItem.isOpenInvoice
                    updateOpenInvoiceIcon(summaryItem, ivBtnAccidentFilterIv)
                    compareOperation.onAccidentChanged(summaryItem.isOpenInvoice)
                }
                builder.create().show()
            } else {
                summaryItem.isOpenInvoice = !summaryItem.isOpenInvoice
                updateOpenInvoiceIcon(summaryItem, ivBtnAccidentFilterIv)
                compareOperation.onAccidentChanged(summaryItem.isOpenInvoice)
            }
        }
        updateQualityText(tvBtnColorFilter, summaryItem.qualityList)
        // In read-only mode a drawable id of 0 clears the arrow, and the click listener is
        // removed, which also drops one set earlier on a recycled view.
        if (readOnly) {
            setQualityDrawable(tvBtnColorFilter, this, 0)
            tvBtnColorFilter.setOnClickListener(null)
        } else {
            //设初始箭头为向下的
            setQualityDrawable(tvBtnColorFilter, this, R.drawable.ic_arrow_down)
            // The arrow points up while the dialog is open and is set back down by the dismiss
            // listener, whether or not a selection was made.
            setSafeClick(tvBtnColorFilter) { //箭头朝上
                setQualityDrawable(tvBtnColorFilter, this, R.drawable.ic_arrow_up)
                val dialog = CECCompareQualitySelectDialog
                        .newInstance(summaryItem.qualityList)
                dialog.setListener(object : CECCompareQualitySelectDialog.QualitySelectListener {
                    // The dialog's list replaces the item's quality list as a whole; the button
                    // text is recomputed from it before the listener refreshes.
                    override fun onQualitiesSelected(qualityList: ArrayList<QualityItem>) {
                        summaryItem.qualityList = qualityList
                        updateQualityText(tvBtnColorFilter, summaryItem.qualityList)
                        compareOperation.onRefresh()
                    }
                })
                //弹窗还原成箭头向下
                dialog.setOnDismissListener {
                    setQualityDrawable(tvBtnColorFilter, this@CECCompareAdapter, R.drawable.ic_arrow_down)
                }
                dialog.show(activity.supportFragmentManager, "selectQuality")
            }
        }
    }

    /**
     * Shared by the dialog path and the direct path, so the not-ordered flag, its icon and the
     * onDismiss callback always change together.
     */
    private fun applyIsOrdered(summaryItem: SummaryItem, ivBtnIsOrderFilterIv: AppCompatImageView) {
        //是否显示已采
        summaryItem.checkNotOrdered = !summaryItem.checkNotOrdered
        updateIsOrderedIcon(summaryItem, ivBtnIsOrderFilterIv)
        compareOperation.onDismiss()
    }

    /**
     * 品质按钮上显示已选品质：全部、单个品质名或已选数量
     */
    private fun updateQualityText(qualityView: AppCompatTextView, qualityList: ArrayList<QualityItem>) {
        // Index 0 is treated as the all-qualities entry, so the list must not be empty, or
        // qualityList[0] throws. If it is unchecked, one checked entry shows its name (a null name
        // gives empty text), several show the count string, and none keeps the all text; for
        // example [all off, A on, B on] gives the count format with 2.
        var text = activity.getString(R.string.inquiry_all_quality)
        if (qualityList[0].isCheck) {
            qualityView.text = text
            return
        }
        var checkedItem: QualityItem? = null
        var checkedCount = 0
        for (quality in qualityList) {
            if (quality.isCheck) {
                checkedCount++
                checkedItem = quality
            }
        }
        if (checkedCount == 1) {
            text = checkedItem?.qualityName ?: ""
        } else if (checkedCount > 1) {
            text = String.format(activity.getString(R.string.inquiry_quality_count, checkedCount))
        }
        qualityView.text = text
    }

    /**
     * Part rows collapse to 0 height unless the cell is shown and its part state is selected, and
     * only in that case are the labels and the quality list bound.
     */
    fun bindPricePartItem(holder: BaseViewHolder, item: MultiItemEntity) {
        val partItem = item as PartItem
        val isOrdered = partItem.didCellShow && partItem.partState?.selected == true
        val llRemove = holder.getView<ConstraintLayout>(R.id.ll_remove)
        val params = llRemove.layoutParams
        // 0 hides a part row that has no data or is not selected.
        params.height = if (isOrdered) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        llRemove.layoutParams = params
        if (partItem.didCellShow) {
            val pricePartInfo = partItem.partState
            if (pricePartInfo != null && pricePartInfo.selected) {
                val tvPartNameLabel = holder.getView<AppCompatTextView>(R.id.tv_part_name_label)
                //名称
                val tvPartName = holder.getView<AppCompatTextView>(R.id.tv_part_name)
                //代码
                val tvPartNum = holder.getView<AppCompatTextView>(R.id.tv_part_num)
                //品质
                val quotingRowView = holder.getView<CECQualityListView>(R.id.quoting_row_view)
                val isAddSupplier = holder.getView<AppCompatTextView>(R.id.tv_is_add_supplier)
                // The supplier-added tag and the ordered label follow the part item's own flags;
                // the ordered flag is also passed to the quality list view together with the
                // orientation and this adapter.
                isAddSupplier.setVisibility(if (partItem.isSupplierAdd) View.VISIBLE else View.GONE)
                tvPartNameLabel.setVisibility(if (partItem.isOrdered) View.VISIBLE else View.GONE)
                //名称
                tvPartName.setText(partItem.partName)
                //代码
                tvPartNum.setText(partItem.partsNum)
                //品质类型
                quotingRowView.bindQualityList(partItem.qualityList, partItem.isOrdered,
                        activity.requestedOrientation, this)
            }
        }
    }

    /**
     * Binds one part's cell within one supplier column. Width is non-zero only when the supplier
     * is selected and the column passes the whole-order or filter-mode test, and height is
     * non-zero only when the part is selected and the cell is not an ordered one hidden by filter
     * mode. Content is bound only when both are non-zero.
     */
    private fun bindQuoteOfStoreItem(holder: BaseViewHolder, item: CompareItem) {
        val storeItem = item as StoreItem
        // Example: with filterMode 1 and no whole-order quote the width is 0 even for a selected
        // supplier; filterMode 0 or 2 keeps the column at contentColumnWidth in portrait or 180dp
        // otherwise.
        val itemWidth = if ((storeItem.isWholeOrderQuote || storeItem.filterMode == 0 || storeItem.filterMode == 2) && storeItem.supplierState?.selected == true) if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) contentColumnWidth else DensityUtil.dp2px(activity, 180f).toInt() else 0
        val isOrdered = storeItem.isOrdered
        //不显示已采时，此时不展示已采列
        val itemHeight = if ((!isOrdered || storeItem.filterMode == 0 || storeItem.filterMode == 1) && storeItem.partState?.selected == true) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        val coreQuoteView = holder.getView<ConstraintLayout>(R.id.ll_remove)
        val itemParams = coreQuoteView.layoutParams
        itemParams.width = itemWidth
        itemParams.height = itemHeight
        coreQuoteView.layoutParams = itemParams
        if (itemWidth != 0 && itemHeight != 0) {
            //竖屏
            itemParams.width = if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) contentColumnWidth else DensityUtil.dp2px(activity, 180f).toInt()
            coreQuoteView.layoutParams = itemParams
            // Cells in the pinned column get the fixed-column background, and the same flag is
            // passed on to the quote list.
            val fixedColumn = isFixedColumn(holder.adapterPosition)
            if (fixedColumn) {
                coreQuoteView.setBackgroundColor(ContextCompat.getColor(activity, R.color.fixed_column_background))
            } else {
                coreQuoteView.setBackgroundColor(ContextCompat.getColor(activity, R.color.column_background))
            }
            val quoteLabelTv = holder.getView<AppCompatTextView>(R.id.tv_quote_label)
            val core = holder.getView<CECQuoteListView>(R.id.core_quote_view)
            // Status order: the add-supplier placeholder comes first and returns without binding
            // quotes or syncing height, then out of stock, then quoting, then an invoice mismatch.
            // Only when none applies is the quote list visible; in the label cases the list is
            // still bound, just hidden.
            if (storeItem.isAddSupplierBottom) {
                quoteLabelTv.setVisibility(View.INVISIBLE)
                core.setVisibility(View.INVISIBLE)
                return
            } else if (storeItem.isOutOfStock) {
                quoteLabelTv.setVisibility(View.VISIBLE)
                core.setVisibility(View.INVISIBLE)
                quoteLabelTv.text = activity.getString(R.string.inquiry_out_of_stock)
            } else if (storeItem.isQuoting) {
                quoteLabelTv.setVisibility(View.VISIBLE)
                core.setVisibility(View.INVISIBLE)
                quoteLabelTv.text = activity.getString(R.string.inquiry_quoting)
            } else if (isInvoiceCompatible(storeItem.isOpenInvoice, storeItem.invoiceSupport,
                            storeItem.invoiceType, storeItem.invoiceTypeSupport)) {
                //无开票或无非开票格式报价
                quoteLabelTv.setVisibility(View.VISIBLE)
                core.setVisibility(View.INVISIBLE)
                // Reached when isInvoiceCompatible returned true, meaning no quote matches the
                // invoice setting, so the label names the missing invoiced or non-invoiced price.
                if (storeItem.isOpenInvoice) {
                    quoteLabelTv.setText("无开票价格报价")
                } else {
                    quoteLabelTv.setText("无非开票价格报价")
                }
            } else {
                quoteLabelTv.setVisibility(View.INVISIBLE)
                core.setVisibility(View.VISIBLE)
            }
            //渲染item中的报价
            coreQuoteView.postDelayed({
                // Runs 10ms after this bind; because the cell height is WRAP_CONTENT whenever this
                // branch runs, the list's height is set to WRAP_CONTENT as well.
                syncListHeight(core, coreQuoteView)
            }, 10L)
            core.bindQuotes(storeItem.quotesOfQuality, compareOperation, readOnly,
                    storeItem.isOrdered, activity.requestedOrientation, this@CECCompareAdapter,
                    fixedColumn)
        }
    }

    /**
     * Registers a layout for each item type number; convert dispatches on the same numbers.
     * ViewModelProvider(activity) returns the instance scoped to the activity, so the adapter
     * shares it with anything else that requests it from the same activity.
     */
    init {
        addItemType(0, R.layout.item_compare_filter)
        addItemType(1, R.layout.item_compare_store)
        addItemType(2, R.layout.item_compare_part)
        addItemType(4, R.layout.item_compare_quote)
        viewModel = ViewModelProvider(activity)
                .get(CompareViewModel::class.java)
        //获取每一列中字符的个数
        val textPaint = Paint()
        textPaint.isAntiAlias = true
        // A column's character capacity is its width divided by the measured width of a sample
        // string at 10sp. Example: at density 3, 105dp is 315px, so a 30px sample gives 10 narrow
        // chars, and 160dp (480px) gives 16 wide chars. These values go to companion fields, so
        // each new adapter overwrites them for every reader.
        val mTextSize = DensityUtil.sp2px(activity, 10f)
        textPaint.textSize = mTextSize
        val mTextWidth = textPaint.measureText(activity.getString(CommonR.string.char_width_sample))
        narrowColumnChars = (DensityUtil.dp2px(activity, 105f) / mTextWidth).toInt()
        wideColumnChars = (DensityUtil.dp2px(activity, 160f) / mTextWidth).toInt()
        // Example: a 1080px screen at density 3 leaves 1080 - 378 = 702px, which gives 351px per
        // portrait column.
        val width = ScreenUtils2.getScreenWidth(activity) - DensityUtil.dp2px(activity, 126f)
        contentColumnWidth = (width / 2).toInt()
    }

    /**
     * Binds a supplier header column. Its width collapses to 0 unless the cell is shown and the
     * supplier is selected. The labels, switches and prices are bound only for shown, selected
     * suppliers, and the add-supplier placeholder returns early after showing its button.
     */
    private fun bindStoreItem(holder: BaseViewHolder, item: CompareItem) {
        val priceStoreItem = item as PriceStoreItem
        //供应商是否有展示数据, 且供应商选用条件
        val itemWidth = if (priceStoreItem.didCellShow && priceStoreItem.supplierState?.selected == true) {
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) contentColumnWidth else DensityUtil.dp2px(activity, 180f).toInt()
        } else 0
        val contentItem = holder.getView<ConstraintLayout>(R.id.ll_remove)
        var params = contentItem.layoutParams
        params.width = itemWidth
        contentItem.layoutParams = params
        val layoutTypeAOne = holder.getView<FlexboxLayout>(R.id.layout_type_a_one)
        val layoutTypeBTwo = holder.getView<FlexboxLayout>(R.id.layout_type_b_two)
        // The first flex group stays a column in both orientations; the second stacks vertically
        // in portrait and becomes a row otherwise.
        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            layoutTypeAOne.flexDirection = FlexDirection.COLUMN
            layoutTypeBTwo.flexDirection = FlexDirection.COLUMN
        } else {
            layoutTypeAOne.flexDirection = FlexDirection.COLUMN
            layoutTypeBTwo.flexDirection = FlexDirection.ROW
        }
        contentItem.layoutParams = params
        if (priceStoreItem.didCellShow) {
            val pricePartInfo = priceStoreItem.supplierState
            if (pricePartInfo != null && pricePartInfo.selected) {
                val supplierName = holder.getView<AppCompatTextView>(R.id.tv_supplier_name)
                val ivIsRemoteSupplier = holder.getView<AppCompatImageView>(R.id.iv_is_remote_supplier)
                val tvOnceSupplyTitle = holder.getView<AppCompatTextView>(R.id.tv_once_supply_title)
                val tvUnitPrice = holder.getView<AppCompatTextView>(R.id.tv_unit_price)
                val upTaxUnitPrice = holder.getView<AppCompatTextView>(R.id.tvUpTaxUnitPrice)
                val tvBaoXiu = holder.getView<AppCompatTextView>(R.id.tv_bao_xiu)
                val allLowestFlag = holder.getView<AppCompatImageView>(R.id.iv_all_lowest)
                val tvHasComparePrice = holder.getView<AppCompatTextView>(R.id.tv_has_compare_price)
                val pegColumnFlag = holder.getView<AppCompatImageView>(R.id.iv_peg_column_flag)
                val addSupplier = holder.getView<FrameLayout>(R.id.add_supplier)
                if (priceStoreItem.isAddSupplierBottom) {
                    addSupplier.visibility = View.VISIBLE
                    // The add-supplier click only calls setLoading(false), and only when the
                    // activity implements CompareView; nothing else is bound for this placeholder.
                    setSafeClick(addSupplier) {
                        if (activity is CompareView) {
                            (activity as CompareView).setLoading(false)
                        }
                    }
                    return
                } else {
                    addSupplier.visibility = View.GONE
                }
                // Pinning is decided by position modulo column count. A tap is ignored while the
                // holder has no adapter position; otherwise the listener receives the position to
                // pin.
                updatePegColumnIcon(pegColumnFlag, isFixedColumn(holder.adapterPosition))
                setSafeClick(pegColumnFlag) { //左右钉住一列
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) compareOperation.onTabSelected(holder.adapterPosition)
                }
                val tvSupplierCountFlag = holder.getView<AppCompatImageView>(R.id.iv_supplier_count_flag)
                // Passes the holder's current adapter position to the listener, which hides this
                // column.
                setSafeClick(tvSupplierCountFlag) { //隐藏该列
                    compareOperation.onCountChanged(holder.adapterPosition)
                }
                // A count of 0 hides the compared label; any other count is appended to the label
                // text.
                if (priceStoreItem.supplierAddResolvedCount == 0) {
                    tvHasComparePrice.visibility = View.GONE
                } else {
                    tvHasComparePrice.visibility = View.VISIBLE
                    tvHasComparePrice.text = activity.getString(R.string.inquiry_compared_count) + priceStoreItem.supplierAddResolvedCount
                }
                supplierName.text = priceStoreItem.storeName
                // Read-only hides the online/offline icon. In edit mode tapping it reports the
                // store id, and nothing is sent when storeId is null.
                if (readOnly) {
                    ivIsRemoteSupplier.visibility = View.GONE
                    supplierName.setOnClickListener(null)
                } else {
                    ivIsRemoteSupplier.visibility = View.VISIBLE
                    if (priceStoreItem.isOnline) { //联网
                        ivIsRemoteSupplier.setImageResource(R.drawable.ic_supplier_online)
                    } else { //未联网
                        ivIsRemoteSupplier.setImageResource(R.drawable.ic_supplier_offline)
                    }
                    setSafeClick(ivIsRemoteSupplier) {
                        priceStoreItem.storeId?.let { compareOperation.onStoreChanged(it) }
                    }
                }
                //点击查看供应商全名
                setSafeClick(supplierName) { TipHelper.showTip(activity, supplierName, priceStoreItem.storeName) }
                // The coupon label and its popup are built from the supplier's promotions and the
                // invoice mode.
                bindSupplierCoupon(priceStoreItem.promotions, priceStoreItem.isOpenInvoice, tvOnceSupplyTitle)
                // Whole-order suppliers show a fixed label. Otherwise the formatted need/oe text
                // gets a highlight span starting at index 3 and covering as many characters as
                // quoteNeedNumber has digits, for example 12 colors indices 3 and 4, so the number
                // must begin at index 3 of the formatted text.
                if (priceStoreItem.isWholeOrderQuote) {
                    tvUnitPrice.setText(R.string.inquiry_whole_order_quote)
                    tvUnitPrice.setTextColor(ContextCompat.getColor(activity, R.color.highlight_text))
                    tvUnitPrice.setBackgroundResource(R.drawable.bg_whole_order_quote)
                } else {
                    val needNumberLength = priceStoreItem.quoteNeedNumber.toString().length
                    val quoteText = String.format(activity.getString(R.string.inquiry_random_order_quote),
                            priceStoreItem.quoteNeedNumber, priceStoreItem.oeCount)
                    val spanStr = SpannableString(quoteText)
                    spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.highlight_text)),
                            3, 3 + needNumberLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tvUnitPrice.text = spanStr
                    tvUnitPrice.setTextColor(ContextCompat.getColor(activity, R.color.secondary_text))
                    tvUnitPrice.setBackgroundResource(R.drawable.bg_order_quote_count)
                }
                layoutTypeBTwo.visibility = View.VISIBLE
                // The price is lowestPrice when invoicing and lowestBtPrice otherwise, with an
                // optional suffix character appended; tvBaoXiu is shown only when invoicing.
                val daiString = if (priceStoreItem.isShowQiCharacter) "起" else ""
                var upTaxPrice = ""
                if (priceStoreItem.isOpenInvoice) {
                    upTaxPrice = "¥" + NumberUtils.formatPriceString(priceStoreItem.lowestPrice.toString()) + daiString
                } else {
                    upTaxPrice = "¥" + NumberUtils.formatPriceString(priceStoreItem.lowestBtPrice.toString()) + daiString
                }
                tvBaoXiu.visibility = if (priceStoreItem.isOpenInvoice) View.VISIBLE else View.GONE
                // The lowest-price flag is hidden in read-only mode. The invoice check right after
                // runs later and, even in edit mode, can hide the flag, tvBaoXiu and the second
                // flex group and replace the price with a dash.
                if (readOnly) {
                    allLowestFlag.visibility = View.GONE
                } else {
                    allLowestFlag.visibility = View.VISIBLE
                }
                //无对应开票类型的报价时整列不能选择
                if (isInvoiceCompatible(priceStoreItem.isOpenInvoice, priceStoreItem.invoiceSupport,
                                priceStoreItem.invoiceType, priceStoreItem.invoiceTypeSupport)) {
                    tvBaoXiu.visibility = View.GONE
                    allLowestFlag.visibility = View.GONE
                    layoutTypeBTwo.visibility = View.GONE
                    upTaxPrice = "——"
                }
                upTaxUnitPrice.text = upTaxPrice
                // The icon is drawn from lowestPriceSelected before the click handler is attached.
                updateAllLowestIcon(priceStoreItem, allLowestFlag)
                setSafeClick(allLowestFlag) {
                    // Selection is blocked with a toast while unableSelectLowestPrice is set, and
                    // silently when no quote matches the invoice setting.
                    if (priceStoreItem.unableSelectLowestPrice) {
                        ToastUtils.showShortToast("先取消不看已采才能选择最低价哦")
                        return@setSafeClick
                    }

                    //无开票或无非开的报价不能被选中最低价
                    if (isInvoiceCompatible(priceStoreItem.isOpenInvoice,
                                    priceStoreItem.invoiceSupport,
                                    priceStoreItem.invoiceType,
                                    priceStoreItem.invoiceTypeSupport)) {
                        return@setSafeClick
                    }
                    // Confirmation is needed only when selecting (flag currently false) while the
                    // comparison result already has selected quotes. Deselecting, or selecting
                    // with no quotes chosen, applies directly.
                    var hasCompareResult = false
                    val saveQuoteResultsBean = viewModel.compareResult.value as ComparePriceState?
                    val selectedQuotes = saveQuoteResultsBean?.getSelectedQuotes()
                    if (!priceStoreItem.lowestPriceSelected && selectedQuotes != null && selectedQuotes.size > 0) {
                        hasCompareResult = true
                    }
                    if (hasCompareResult) {
                        val builder = DialogBuilder(activity)
                        builder.setMessage(activity.getString(R.string.inquiry_lowest_price_tip))
                        builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                        builder.setPositiveButton(R.string.confirm
                        ) { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            //是否已经选择最低价
                            priceStoreItem.lowestPriceSelected = !priceStoreItem.lowestPriceSelected
                            // The local flip is at once replaced by checkStore's return value, so
                            // the stored flag and its icon follow what the listener reports for
                            // this store id (an empty string when null) and invoice mode.
                            priceStoreItem.lowestPriceSelected = compareOperation
                                    .checkStore(priceStoreItem.storeId ?: "",
                                            priceStoreItem.isOpenInvoice)
                            updateAllLowestIcon(priceStoreItem, allLowestFlag)
                        }
                        builder.create().show()
                    } else {
                        //是否已经选择最低价
                        priceStoreItem.lowestPriceSelected = !priceStoreItem.lowestPriceSelected
                        // Same update as the dialog path, applied without asking.
                        priceStoreItem.lowestPriceSelected = compareOperation
                                .checkStore(priceStoreItem.storeId ?: "",
                                        priceStoreItem.isOpenInvoice)
                        updateAllLowestIcon(priceStoreItem, allLowestFlag)
                    }
                }
            }
        }
    }

    /**
     * 展示选中的优惠券描述，点击弹出优惠券窗口
     * @param list 实体类
     * @param isOpenInvoice 是否开票
     * @param couponTv      展示组件
     */
    private fun bindSupplierCoupon(list: List<PromotionDetail>?, isOpenInvoice: Boolean, couponTv: AppCompatTextView) {
        // A null list hides the label and clears its click listener before returning.
        if (list == null) {
            couponTv.visibility = View.GONE
            couponTv.setOnClickListener(null)
            return
        }
        // CouponCalculator builds coupon entries from the promotions; the popup later receives the
        // original promotion list, not these entries.
        val couponItems = CouponCalculator
                .collectCoupons(list)
        if (CollectionUtils.isEmpty(couponItems)) {
            couponTv.visibility = View.GONE
            return
        }

        // binarySearchCoupon picks an entry for the invoice mode, and -1 falls back to the first
        // entry. That entry's position and id are captured for the popup.
        val top = CouponCalculator.binarySearchCoupon(couponItems, isOpenInvoice)
        val mCouponPos = if (top != -1) top else 0
        val couponPos = couponItems[mCouponPos]!!.position
        val id = couponItems[mCouponPos]!!.id
        if (couponItems[mCouponPos] != null) {
            // An entry with an empty description hides the label, but the click listener below is
            // still attached.
            if (!TextUtils.isEmpty(couponItems[mCouponPos]!!.promotionDesc)) {
                couponTv.visibility = View.VISIBLE
                couponTv.text = couponItems[mCouponPos]!!.promotionDesc
            } else {
                couponTv.visibility = View.GONE
            }
        } else {
            //无优惠券
            couponTv.visibility = View.GONE
        }
        couponTv.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                // The popup opens only for a non-empty promotion list, anchored at the label and
                // given the chosen coupon's position and id.
                if (CollectionUtils.isNotEmpty(list)) {
                    QuotationPopups.showSimpleCouponWindow(mContext, couponTv, list, couponPos, id)
                }
            }
        })
    }

    /**
     * Empties both shared view lists once the adapter leaves its RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        qualityViews.clear()
        quoteItemViews.clear()
    }

    /**
     * Dispatches on itemType using the numbers registered in init. A null holder or item binds
     * nothing, and any other type number falls through with no binding.
     */
    override fun convert(holder: BaseViewHolder?, item: CompareItem?) {
        if (item == null) {
            return
        }
        if (holder == null) {
            return
        }
        when (item.itemType) {
            0 -> {
                bindFilterItem(holder, item)
            }
            1 -> {
                bindStoreItem(holder, item)
            }
            2 -> {
                bindPricePartItem(holder, item)
            }
            4 -> {
                bindQuoteOfStoreItem(holder, item)
            }
        }
    }

    /**
     * 是否没有与开票设置对应的报价（此时不能选最低价）
     *
     * @param isOpenInvoice      是否开票
     * @param invoiceSupport     是否支持开票
     * @param invoiceType        开票类型
     * @param invoiceTypeSupport 支持的开票类型
     * @return 是否没有对应的报价
     */
    private fun isInvoiceCompatible(isOpenInvoice: Boolean, invoiceSupport: String?, invoiceType: String?, invoiceTypeSupport: String?): Boolean {
        // Returns true when there is no quote matching the invoice setting. With invoicing on,
        // that means invoiceSupport is NO, or a VAT type meets NORMAL support, or a NORMAL type
        // meets VAT support; with invoicing off, it means invoiceSupport is YES. Null strings
        // match nothing and give false. Example: invoicing on, type VAT, support NORMAL gives
        // true, and callers then hide prices and block lowest-price selection.
        return if (isOpenInvoice) {
            if ("NO" == invoiceSupport) {
                true
            } else {
                if ("VAT" == invoiceType && "NORMAL" == invoiceTypeSupport) {
                    true
                } else {
                    if ("NORMAL" == invoiceType && "VAT" == invoiceTypeSupport) {
                        true
                    } else {
                        false
                    }
                }
            }
        } else {
            if ("YES" == invoiceSupport) {
                true
            } else {
                false
            }
        }
    }

    /**
     * 已选报价中是否有不符合该开票设置的报价
     * @param isOpenInvoice 是否开票
     * @return 是否存在
     */
    private fun hasInvoiceSupport(isOpenInvoice: Boolean): Boolean {
        // Applies the same rules as isInvoiceCompatible to each selected quote's origin data and
        // stops at the first match. With no comparison result, no selected quotes or null origin
        // data it finds nothing and returns false. Callers pass the invoice setting that is about
        // to take effect.
        var hasInvoiceSupport = false

        val saveQuoteResultsBean = viewModel.compareResult.value as ComparePriceState?
        val selectedQuotes = saveQuoteResultsBean?.getSelectedQuotes()
        if (selectedQuotes != null) {
            for (datum in selectedQuotes) {
                if (isOpenInvoice) {
                    if ("NO" == datum.originData?.invoiceSupport) {
                        hasInvoiceSupport = true
                        break
                    }
                    if ("VAT" == datum.originData?.invoiceType && "NORMAL" == datum.originData?.invoiceTypeSupport) {
                        hasInvoiceSupport = true
                        break
                    }
                    if ("NORMAL" == datum.originData?.invoiceType && "VAT" == datum.originData?.invoiceTypeSupport) {
                        hasInvoiceSupport = true
                        break
                    }
                } else {
                    if ("YES" == datum.originData?.invoiceSupport) {
                        hasInvoiceSupport = true
                        break
                    }
                }
            }
        }
        return hasInvoiceSupport
    }

    /**
     * 该位置是否处于固定列
     *
     * @param position 下标
     * @return 是否
     */
    private fun isFixedColumn(position: Int): Boolean {
        // Without an attached RecyclerView no column is fixed. Otherwise the view must be a
        // CECCompareRecycleView with a CECFormLayoutManger, or the casts throw. Example: 5
        // columns, fixedColumn 1 and position 6 give 6 % 5 = 1, so the result is true.
        val view = recyclerView ?: return false
        val fixedColumn = (view as CECCompareRecycleView).fixedColumn
        val lm = view.layoutManager
        val columnCount = (lm as CECFormLayoutManger).columnCount
        return fixedColumn == position % columnCount
    }

    /**
     * Character counts are kept here so other code can read them without an adapter instance; each
     * new adapter's init overwrites them.
     */
    companion object {
        /**
         * 窄列可显示的字符数
         */
        private var narrowColumnChars = 0
        /**
         * 宽列可显示的字符数
         */
        private var wideColumnChars = 0

        fun getWideColumnChars(): Int = wideColumnChars

        fun getNarrowColumnChars(): Int = narrowColumnChars

        /**
         * Switch icons for the filter bar; each one only mirrors a SummaryItem flag, so it must be
         * called again after that flag changes.
         */
        private fun updateOpenInvoiceIcon(summaryItem: SummaryItem, switchView: AppCompatImageView) {
            if (summaryItem.isOpenInvoice) {
                switchView.setImageResource(R.drawable.ic_switch_on)
            } else {
                switchView.setImageResource(R.drawable.ic_switch_off)
            }
        }

        private fun updateIsOrderedIcon(summaryItem: SummaryItem, ivBtnIsOrderFilterIv: AppCompatImageView) {
            if (summaryItem.checkNotOrdered) {
                ivBtnIsOrderFilterIv.setImageResource(R.drawable.ic_switch_on)
            } else {
                ivBtnIsOrderFilterIv.setImageResource(R.drawable.ic_switch_off)
            }
        }

        private fun updateWholeOrderIcon(summaryItem: SummaryItem, switchView: AppCompatImageView) {
            if (summaryItem.checkOnlyWholeOrderQuote) {
                switchView.setImageResource(R.drawable.ic_switch_on)
            } else {
                switchView.setImageResource(R.drawable.ic_switch_off)
            }
        }

        private fun setQualityDrawable(tvBtnColorFilter: AppCompatTextView, ccAdapter: CECCompareAdapter, drawable: Int) {
            // An id of 0 means no arrow and clears all compound drawables. Otherwise the
            // drawable's bounds are set to its intrinsic size, because setCompoundDrawables draws
            // with the bounds already on the drawable, and it is placed on the right side.
            if (drawable == 0L.toInt()) {
                tvBtnColorFilter.setCompoundDrawables(null, null, null, null)
            } else {
                val safeDrawable = ResourcesCompat.getDrawable(ccAdapter.activity
                        .resources, drawable, null)
                safeDrawable?.setBounds(0, 0, safeDrawable.intrinsicWidth, safeDrawable.intrinsicHeight)
                tvBtnColorFilter.setCompoundDrawables(null, null, safeDrawable, null)
            }
        }

        //同步item报价高度
        private fun syncListHeight(core: CECQuoteListView, coreQuoteView: ConstraintLayout) {
            // Copies the container's layout height onto the quote list; it is called from the task
            // posted after a quote cell is bound.
            val params = core.layoutParams
            params.height = coreQuoteView.layoutParams.height
            core.layoutParams = params
        }

        /**
         * 按是否固定列切换图标
         * @param pegColumnFlag
         * @param isFixedColumn
         */
        private fun updatePegColumnIcon(pegColumnFlag: AppCompatImageView, isFixedColumn: Boolean) {
            if (isFixedColumn) {
                pegColumnFlag.setImageResource(R.drawable.ic_column_pegged)
            } else {
                pegColumnFlag.setImageResource(R.drawable.ic_column_unpegged)
            }
        }

        private fun updateAllLowestIcon(priceStoreItem: PriceStoreItem, allLowestFlag: AppCompatImageView) {
            if (priceStoreItem.lowestPriceSelected) {
                allLowestFlag.setImageResource(R.drawable.ic_lowest_price_selected)
            } else {
                allLowestFlag.setImageResource(R.drawable.ic_lowest_price_unselected)
            }
        }
    }
}
