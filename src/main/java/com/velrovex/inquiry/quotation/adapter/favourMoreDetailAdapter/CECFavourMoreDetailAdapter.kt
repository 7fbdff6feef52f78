/*
 * Binds a mixed list of store headers, quote rows, price summaries and discount rows into four
 * layouts, choosing the binder from each item's type code. Quote rows show the invoice or
 * non-invoice price and box fee, a brand line picked by part type, and the default warehouse.
 * Switching warehouses updates the bean, redraws the row and notifies stockChangeListener. Header
 * rows read the quote item directly after them to show its online state and open a chat with the
 * quoting user. Callers register the detail listener and the editable flag, which gates that chat
 * action.
 */
package com.velrovex.inquiry.quotation.adapter.favourMoreDetailAdapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.quotation.ToastHelper
import app.quotation.buildPriceSpannable
import app.inquiry.nav.InquiryNavigator
import app.inquiry.nav.QuotationPopups
import res.R

import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.math.BigDecimal

import json.RequestParams

import inquiry.entity.BaseQuoteItem
import inquiry.entity.PriceEntity
import inquiry.entity.PromotionItemEntity
import inquiry.entity.StoreEntity

import listener.ViewClickListener

/**
 * 多项类型配件报价详情适配器
 */
class CECFavourMoreDetailAdapter(context: Context, data: List<MultiItemEntity>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    // mContext 必须在读取颜色之前赋值
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so this must
        // stay above defaultColor and highlightColor, which read mContext.
        this.mContext = context
    }

    private val rmbSymbol: String = ResourceUtils.getString(R.string.money_rmb)
    private val rmbReductionSymbol: String = ResourceUtils.getString(R.string.money_rmb_reduction)
    private val pauseSymbol: String = ResourceUtils.getString(R.string.inquiry_pause_symbol)
    private var detailClickListener: OnResultSelectListener? = null
    private var stockChangeListener: OnResultSelectListener? = null
    /**
     * Passed to ToastHelper.showNotice on an online-status click; when that call returns true the
     * chat is not opened.
     */
    private var editable = false
    private val defaultColor = ContextCompat.getColor(mContext, R.color.text_default)
    private val highlightColor = ContextCompat.getColor(mContext, R.color.text_highlight)

    init {
        // These codes must match the branches in convert; a new row type needs an entry in both
        // places.
        this.addItemType(262, R.layout.item_favour_more_detail_store)
        this.addItemType(263, R.layout.item_favour_more_detail_quote)
        this.addItemType(264, R.layout.item_favour_more_detail_summary)
        this.addItemType(265, R.layout.item_favour_more_detail_discount)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // An unlisted type code binds nothing, and each cast throws ClassCastException if an
        // item's class does not fit its code.
        when (item.itemType) {
            262 -> bindHeaderItem(
                helper,
                item as StoreEntity
            )
            263 -> bindQuoteItem(
                helper,
                item as BaseQuoteItem
            )
            264 -> bindSummaryItem(
                helper,
                item as PriceEntity
            )
            265 -> bindDiscountItem(
                helper,
                item as PromotionItemEntity
            )
        }
    }

    /**
     * 报价条目绑定
     */
    private fun bindQuoteItem(helper: BaseViewHolder, item: BaseQuoteItem) {
        val bean = item.quoteResults
        helper.setText(R.id.tv_parts_name, bean.partsName)
        // The same isInvoice flag picks both the price here and the box fee below, so the two
        // always come from the same pricing.
        val priceText =  item.isInvoice.let { if (it)bean.price else bean.btPrice }
        helper.setText(
            R.id.tv_price,
            priceText?.buildPriceSpannable(10, 14)
        )
        val dingxiangfei = if(item.isInvoice)bean.atBoxFee else bean.btBoxFee
        // A fee that parses to zero, such as "0.00", hides the row with GONE; otherwise it shows
        // as "钉箱费：¥" plus the formatted amount.
        if (NumberUtils.parseDouble(dingxiangfei) ==0.0) {
            helper.setGone(R.id.tv_box_fee, false)
        } else {
            helper.setVisible(R.id.tv_box_fee, true)
            val dingxiangfeiText =
                String.format("钉箱费：%s%s", "¥", NumberUtils.formatPriceString(dingxiangfei))
            helper.setText(R.id.tv_box_fee,dingxiangfeiText)
        }
        // The divider shows only when the next row is also a quote, so the last quote before a
        // summary or header has none.
        val separatorVisible = getItem(helper.adapterPosition + 1) is BaseQuoteItem
        helper.setVisible(R.id.view_divider, separatorVisible)
        val partType = bean.partType
        // Original parts and other-brand parts put everything in tv_brand and hide the quality
        // label; all other parts split brand name and quality across two views.
        if ((partType == "ORIGINAL_PARTS")) {
            helper.setText(R.id.tv_brand, bean.partsBrandQuality)
            helper.setGone(R.id.tv_brand_quality, false)
        } else if ((partType == "BRAND_PARTS") &&
            (("OTHER_BRAND" == bean.partsBrandQualityId))
        ) {
            helper.setText(R.id.tv_brand, bean.partsBrandQualityAndBrandName)
            helper.setGone(R.id.tv_brand_quality, false)
        } else {
            helper.setText(R.id.tv_brand, bean.brandName)
            helper.setVisible(R.id.tv_brand_quality, true)
            helper.setText(R.id.tv_brand_quality, bean.partsBrandQuality)
        }
        // An empty list is treated like null, so it falls through to the clearing branch below, as
        // does a list with no default entry.
        val stockInfo = bean.stockInfo?.let { s -> if (s.isEmpty()) null else s }
        val stockText: AppCompatTextView = helper.getView(R.id.tv_stock)
        stockInfo?.firstOrNull {
                info -> info.isIsDefault
        }?.let { stock ->
            stockText.text = if (stock.inventoryValue != null && stock.inventoryValue != "有货")
                "${stock.facilityName}:${stock.inventoryValue}"
            else stock.facilityName

            // A single warehouse gets no arrow and no click; both are cleared explicitly because
            // recycled views may keep them from an earlier bind.
            if (stockInfo.size == 1) {
                stockText.setOnClickListener(null)
                stockText.setCompoundDrawables(null, null, null, null)
            } else {
                val rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_stock_arrow)
                rightDrawable?.run {
                    // setCompoundDrawables draws nothing without bounds, so the intrinsic size is
                    // set first.
                    setBounds(0, 0, rightDrawable.intrinsicWidth, rightDrawable.intrinsicHeight)
                    stockText.setCompoundDrawables(null, null, this, null)
                }
                stockText.setOnClickListener {
                    QuotationPopups.showWarehousePopup(mContext, stockText,stockInfo) {
                            i ->
                        stock.isIsDefault = false
                        stockInfo[i].isIsDefault = true
                        bean.defaultStockIndex = i
                        notifyItemChanged(helper.adapterPosition)
                        stockChangeListener?.onResultSelected(bean)

                    }
                }
            }


        } ?: run {
            // Resets text, click and arrow so a recycled view does not keep a previous item's
            // warehouse.
            stockText.text = ""
            stockText.setOnClickListener(null)
            stockText.setCompoundDrawables(null, null, null, null)
        }

        helper.getView<Button>(R.id.btn_detail).setOnClickListener {
            // The listener field is read at click time, so a listener set after binding still
            // receives the bean.
            detailClickListener?.onResultSelected(bean)
        }
    }

    /**
     * 优惠绑定
     */
    private fun bindDiscountItem(helper: BaseViewHolder, item: PromotionItemEntity) {
        val tvCouponLabel = helper.getView<TextView>(R.id.tv_discount)
        var couponValue = item.promotion.discountTotalAmount.toString()
        if (StringUtils3.isEmpty(couponValue)) couponValue = "0"
        // BigDecimal compares the amount exactly. Only a positive discount, for example 12.5,
        // shows the row, styled bold in the highlight color at 13sp. Zero hides the whole row.
        if (BigDecimal(couponValue).compareTo(BigDecimal(0)) > 0) {
            helper.setGone(R.id.ll_discount, true)
            val formatted = String.format("%s%s", rmbReductionSymbol, NumberUtils.formatPriceString(couponValue))
            tvCouponLabel.text = formatted
            tvCouponLabel.setTextColor(highlightColor)
            tvCouponLabel.typeface = Typeface.DEFAULT_BOLD
            tvCouponLabel.textSize = 13f
        } else {
            helper.setGone(R.id.ll_discount, false)
        }
    }

    /**
     * 供应商条目绑定
     */
    private fun bindHeaderItem(helper: BaseViewHolder, item: StoreEntity) {
        helper.setText(R.id.tv_store_name, item.storeName)
        // A header assumes its quote sits at the next position; if it does not, the online icon is
        // left unbound.
        val quoteIndex = helper.adapterPosition + 1
        if (quoteIndex < data.size) {
            val quoteItem = data[quoteIndex]
            if (quoteItem is BaseQuoteItem) {
                //报价结果在线状态
                val isOnline = quoteItem.quoteResults.isOnline
                val ivOnlineStatus: ImageView = helper.getView(R.id.iv_online_status)
                ivOnlineStatus.isSelected = isOnline
                ivOnlineStatus.setOnClickListener(object : ViewClickListener() {
                    override fun onViewClick(v: View?) {
                        if (ToastHelper.showNotice(mContext, editable)) {
                            return
                        }
                        // The neighbour is looked up again at click time rather than reusing
                        // quoteItem, so the chat follows the current list.
                        val next = getItem(helper.adapterPosition + 1)
                        if (next is BaseQuoteItem) {
                            postQuoteInfo(next.quoteResults)
                        }
                    }
                })
            }
        }
    }

    /**
     * 价格绑定
     */
    private fun bindSummaryItem(helper: BaseViewHolder, item: PriceEntity) {
        val bg = helper.getView<LinearLayout>(R.id.ll_summary)
        // Only the row flagged isLast gets the drawable background; the others get a plain color
        // resource.
        bg.setBackgroundResource(if (item.isLast) R.drawable.bg_summary_last else R.color.summary_background)
        val totalPrice = item.price.buildPriceSpannable(14, 18)
        helper.setText(R.id.tv_price, totalPrice)
    }

    //显示询价结果联系人信息
    private fun postQuoteInfo(bean: CECQuoteResultsBaseBean) {
        val params =  RequestParams().apply {
            put( "toUserId",bean.quotedUserId)
            put("storeId", bean.storeId)
            // companyId is sent only when a supplier company id is present; the user and store ids
            // are always put.
            if (!StringUtils3.isEmpty(bean.supplierCompanyId)) {
                put("companyId", bean.supplierCompanyId)
            }

        }
        (params.toString()).also {
            InquiryNavigator.openChat(it)
        }
    }

    fun setDetailClickListener(detailClickListener: OnResultSelectListener?) {
        this.detailClickListener = detailClickListener
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    /**
     * Both listeners share this callback, which receives the quote bean of the row that changed or
     * was tapped.
     */
    interface OnResultSelectListener {
        /**
         * 回调选中的结果
         */
        fun onResultSelected(quoteResultsBaseBean: CECQuoteResultsBaseBean?)
    }
}
