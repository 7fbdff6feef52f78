/*
 * A multi-type RecyclerView adapter that renders a quotation's discount details as one flat list
 * of store headers (262), quote items (263) and fee summaries (264). convert dispatches on
 * itemType and casts each row to StoreEntity, QuoteItemV3Item or PromotionEntity; other types
 * render nothing. Rows read their neighbours by position. A store header takes its online flag and
 * chat target from the row after it, and a quote item shows its bottom layout only when the next
 * row is also a quote item, so the order of the data list matters. The host receives events
 * through actionListener (detail button) and stockChangeListener (after a warehouse change).
 * checkEnabled gates chat clicks, and inquiryId is passed to the discount card guide.
 */
package com.velrovex.quotationV3.widget.favourdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import discount.bean.SummaryPromotionItem
import app.inquiry.nav.InquiryNavigator
import app.inquiry.nav.QuotationPopups
import app.quotation.ToastHelper
import app.quotation.buildPriceSpannable
import com.cassdk.quotationV3.R
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.widget.CECDiscountCardGuideView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import inquiry.entity.PromotionEntity
import inquiry.entity.QuoteItemV3Item
import inquiry.entity.StoreEntity
import listener.ViewClickListener as OnSingleClickListener
import json.RequestParams

class CECFavourMoreDetailAdapterV3(context: Context, data: List<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data){
    interface ItemActionListener{
        fun onSelected(cecQuoteItemV3Bean: CECQuoteItemV3Bean)
    }
    /**
     * This is passed to ToastHelper.showNotice before chat opens; when that call returns true, the
     * click stops there.
     */
    var checkEnabled=false
    var actionListener: ItemActionListener? = null
    var stockChangeListener: ItemActionListener? = null
    /**
     * This is forwarded unchanged to CECDiscountCardGuideView.bindSummary in the fee row.
     */
    var inquiryId=""
    init {
        // Kotlin runs init blocks and property initializers in source order. mContext must be set
        // here, before the color properties below call ContextCompat.getColor with it.
        mContext = context
        // 262: store header, 263: quote item, 264: fee summary
        addItemType(262, R.layout.item_favour_store_header)
        addItemType(263, R.layout.item_favour_quote)
        addItemType(264, R.layout.item_favour_fee)
    }
    private val pauseSymbol = ResourceUtils.getString(R.string.inquiry_pause_symbol)
    private val currencySymbol = ResourceUtils.getString(R.string.money_rmb)
    /**
     * This is the prefix placed before every discount amount in the fee row.
     */
    private val reductionLabel = ResourceUtils.getString(R.string.money_rmb_reduction)

    private val highlightColor = ContextCompat.getColor(mContext, R.color.highlight_text)
    private val normalColor = ContextCompat.getColor(mContext, R.color.normal_text)

    /**
     * Opens the warehouse popup anchored at the stock label. On a pick, it clears the old default,
     * flags the chosen entry and stores its index in defaultStockIndex. It then rebinds this row
     * so the label shows the new default, and notifies stockChangeListener.
     */
    private fun onStockSelectorClick(tv:AppCompatTextView,manageList:List<CECQuotationResultBean.StockInfo>,defaultStockInfo:CECQuotationResultBean.StockInfo,bean:CECQuoteItemV3Bean,holder: BaseViewHolder ,v: View?){
        QuotationPopups.showWarehousePopup(mContext, tv, manageList) { index->
            defaultStockInfo.setIsDefault(false)
            manageList[index].setIsDefault(true)
            bean.defaultStockIndex = index
            notifyItemChanged(holder.adapterPosition)
            stockChangeListener?.onSelected(bean)
        }
    }
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            262 -> bindStoreHeader(helper, item as StoreEntity)
            263 -> bindQuoteItem(helper, item as QuoteItemV3Item)
            264 -> bindFeeItem(helper, item as PromotionEntity)
            else -> {
            }
        }
    }

    private fun bindQuoteItem(holder: BaseViewHolder, data: QuoteItemV3Item) {
        val bean: CECQuoteItemV3Bean = data.quoteResults

        holder.setText(R.id.tv_parts_name, bean.decodeResult?.partsName)
        // The invoice flag picks both values from the same pair: price and atBoxFee when invoiced,
        // btPrice and btBoxFee otherwise.
        val price = if(data.isInvoice) bean.price else bean.btPrice
        holder.setText(R.id.tv_price, price?.buildPriceSpannable(10,14))
        val boxFeeAmount = if(data.isInvoice) bean.atBoxFee else bean.btBoxFee
        // The box fee line is hidden when the fee parses to exactly 0.0. Otherwise it reads
        // "钉箱费：¥" followed by the formatted amount.
        if (0.0==NumberUtils.parseDouble(boxFeeAmount)) {
            holder.setGone(R.id.tv_box_fee, false)
        } else {
            holder.setVisible(R.id.tv_box_fee,true )
            holder.setText(R.id.tv_box_fee, String.format("钉箱费：%s%s", "¥", NumberUtils.formatPriceString(boxFeeAmount)))

        }

        //默认显示底部布局，如果下一条不是配件，隐藏底部布局所在的LinearLayout
        holder.setVisible(R.id.layout_bottom, getItem(holder.adapterPosition + 1) is QuoteItemV3Item)
        // Original parts show partsBrandQuality alone. Brand parts whose quality id is OTHER_BRAND
        // show the combined quality-and-brand name. Every other case shows brandName, with the
        // quality in the separate tv_brand_quality view.
        if(bean.partType == "ORIGINAL_PARTS"){
            holder.setText(R.id.tv_brand, bean.partsBrandQuality)
            holder.setGone(R.id.tv_brand_quality,false)
        }else if(bean.partType == "BRAND_PARTS" && "OTHER_BRAND" == bean.partsBrandQualityId) {

            holder.setText(R.id.tv_brand, bean.partsBrandQualityAndBrandName)
            //品牌
            holder.setGone(R.id.tv_brand_quality,false)
        }else{
            holder.setText(R.id.tv_brand, bean.brandName)
            //品牌
            holder.setVisible(R.id.tv_brand_quality,true )
            holder.setText(R.id.tv_brand_quality, bean.partsBrandQuality)
        }
        val tvStockInfoSelector = holder.getView<AppCompatTextView>(R.id.tv_stock_info)
        // ifEmpty maps an empty list to null, so an empty list and a missing list both reach the
        // else branch, which clears the label, the click handler and the arrow.
        val manageList = bean.getStockList().ifEmpty { null }
        // A list with no entry flagged default is treated like none.
        val stockInfo = manageList?.firstOrNull { it.isIsDefault }
        if (manageList != null && stockInfo != null) {
            tvStockInfoSelector.text = if (bean.isOutOfStock()) {
                stockInfo.facilityName + ":缺货"
            } else {
                stockInfo.facilityName
            }
            // With one warehouse there is nothing to choose, so the click handler and arrow are
            // removed. They are cleared explicitly because a recycled holder may still carry them
            // from a multi-warehouse row.
            if (manageList.size == 1) {
                tvStockInfoSelector.setOnClickListener(null)
                tvStockInfoSelector.setCompoundDrawables(null, null, null, null)
            } else {
                val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_stock_arrow)
                drawable?.let {
                    // setCompoundDrawables draws a drawable within its existing bounds, so the
                    // bounds are set to the intrinsic size first.
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    tvStockInfoSelector.setCompoundDrawables(null, null, it, null)
                }
                // The handler captures this bind's list, default entry and holder; the rebind
                // after a selection replaces it.
                tvStockInfoSelector.setOnClickListener { v ->
                    onStockSelectorClick(tvStockInfoSelector, manageList, stockInfo, bean, holder, v)
                }
            }
        } else {
            tvStockInfoSelector.text = ""
            tvStockInfoSelector.setOnClickListener(null)
            tvStockInfoSelector.setCompoundDrawables(null, null, null, null)
        }
        // The detail button appears only when resultPath equals "/inquiry/quotationResult". A
        // click passes the bean to actionListener through onDetailClicked.
        if("/inquiry/quotationResult" == bean?.quotationResult?.resultPath){
            holder.setVisible(R.id.btn_quote_detail,true)
            holder.getView<Button>(R.id.btn_quote_detail).setOnClickListener{view->
                onDetailClicked(bean, view)
            }
        }else{
            holder.setVisible(R.id.btn_quote_detail,false)
        }

    }

    private fun bindStoreHeader(holder: BaseViewHolder, data: StoreEntity) {
        holder.setText(R.id.tv_store_name, data.storeName)
        // The online state and chat target are taken from the next row, but only when it exists
        // and is a quote item; otherwise the chat icon is not touched.
        val nextPos = holder.adapterPosition + 1
        if (nextPos < getData().size) {
            val nextItem = getData()[nextPos]

            if (nextItem is QuoteItemV3Item) {
                val isOnlineFlag = nextItem.quoteResults.storeInfo?.isOnline
                // A missing online flag counts as offline; the result sets the icon's selected
                // state.
                val isOnline: Boolean = isOnlineFlag ?: false
                val chatIconView = holder.getView<ImageView>(R.id.iv_chat)
                chatIconView.isSelected = isOnline
                chatIconView.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        if (ToastHelper.showNotice(mContext,checkEnabled)) {
                            return
                        }
                        // The position is read again at click time, so the chat target follows the
                        // row even if the list has shifted since binding.
                        val adapterPos = holder.adapterPosition
                        val targetData = getItem(adapterPos + 1)
                        if (targetData is QuoteItemV3Item) {
                            reportStoreInfo(targetData.quoteResults)
                        }
                    }
                })

            }
        }

        // Asks the header container to measure and lay out again after its contents changed.
        holder.getView<LinearLayout>(R.id.ll_store_header).requestLayout()
    }

    private fun bindFeeItem(holder: BaseViewHolder, data: PromotionEntity) {
        var promotionResult = data.promotion
          // A missing total is shown as "0".
          val totalFee =promotionResult.totalOriginalAmount?:"0"
            holder.setText(R.id.tv_price, totalFee.buildPriceSpannable(14,18))
        val discountContainer = holder.getView<LinearLayout>(R.id.ll_discount_container)
        // Previous discount rows are cleared first, because a recycled holder may still hold rows
        // from another item.
        discountContainer.removeAllViews()
        var discountList : List<SummaryPromotionItem>? = promotionResult.summaryItems
        //优惠明细
        if (discountList.isNullOrEmpty()) {
            discountContainer.visibility = View.GONE
        } else {
            discountContainer.visibility = View.VISIBLE
            // One row is inflated per summary item: the promotion type name, then reductionLabel
            // followed by the formatted totalDiscountAmount.
            for (item in  promotionResult.summaryItems.orEmpty()) {
                var itemView = LayoutInflater.from(mContext).inflate(R.layout.item_favour_discount, null)
                var itemTitleDetail :TextView =itemView.findViewById(R.id.tv_discount_title)
                var itemDiscountDetail :TextView =itemView.findViewById(R.id.tv_discount_amount)
                itemTitleDetail.text=item.promotionTypeDisplayName
                val discountText = "$reductionLabel${NumberUtils.formatPriceString(item.totalDiscountAmount)}"

                itemDiscountDetail.text=discountText
                discountContainer.addView(itemView)
            }
        }
        //优惠卡
        var cecDiscountCardGuideView: CECDiscountCardGuideView  = holder.getView<CECDiscountCardGuideView>(R.id.discount_card_guide)
        // The card guide is shown, and bound with inquiryId, only when discountCardGuidance is
        // present.
        if(promotionResult.discountCardGuidance!=null){
            cecDiscountCardGuideView.setVisibility(View.VISIBLE)
            cecDiscountCardGuideView.bindSummary(inquiryId,promotionResult.discountCardGuidance!!)
        }else {
            cecDiscountCardGuideView.setVisibility(View.GONE)
        }
    }

    /**
     * Builds the chat parameters: the recipient quotedUserId, the storeId, and companyId only when
     * supplierCompanyId is non-empty. Their string form is passed to InquiryNavigator.openChat.
     */
    private fun reportStoreInfo(bean: CECQuoteItemV3Bean) {
        val sb = RequestParams()
        sb.put("toUserId", bean.quotedUserId)
        sb.put("storeId", bean.storeId)
        if(!StringUtils3.isEmpty(bean.storeInfo?.supplierCompanyId)){
            sb.put("companyId", bean.storeInfo?.supplierCompanyId)
        }
        InquiryNavigator.openChat(sb.toString())
    }

    private fun onDetailClicked(bean: CECQuoteItemV3Bean, view: View?) {
        actionListener?.onSelected(bean)
    }

}
