/*
 * Binds a mixed list of quotation rows (group headers, store totals, part summaries and single
 * quotes) into a RecyclerView, picking a binder by each entity's itemType, and adds a help-tip
 * footer driven by two counters. Group headers and quote rows share one shared-info type, and
 * setStockBackground tints both with the same priority: cloud inventory, then strict, then white.
 * User actions are not handled here but forwarded through optional lambda listeners, which are
 * read at click time, so they may be set after binding. setPendingCounts and setCheckable only
 * store values; they show up on the next footer creation or row bind.
 */
package com.velrovex.inquiry.proposal.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import click.setClickAction
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import app.divider.FooterCallback
import java.util.Locale
import java.util.regex.Pattern
import app.quote.item.QuoteGroup
import app.quote.item.QuoteItem
import app.quote.item.QuoteStoreItem
import app.quote.item.QuoteSummaryItem

/**
 * 报价的适配器
 */
class CECQuotationProposalAdapter(
    list: List<MultiItemEntity>?,
    private val appContext: Context,
    private var mode: Int,
    private var showCheckbox: Boolean,
    private var checkable: Boolean = true,
    private var hideTag: Boolean = false
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list), FooterCallback {
    
    /**
     * Event codes passed as the first argument of onItemActionListener, so one listener can tell
     * the quote-row checkbox area from a tap on the whole row.
     */
    companion object {
        const val EVENT_CHECKBOX_CLICK = 10001 // 选中按钮点击事件
        const val EVENT_CHECKED_ICON_CLICK = 10002 // 条目点击事件
    }

    /**
     * Maps itemType numbers to row layouts; convert has branches only for 2, 4, 5 and 6, so rows
     * of type 1 or 3 show their inflated layout with no data bound.
     */
    init {
        addItemType(1, R.layout.item_cec_quotation_top)
        addItemType(2, R.layout.item_cec_quotation_head)
        addItemType(3, R.layout.item_cec_quotation_store)
        addItemType(4, R.layout.item_cec_quotation_total)
        addItemType(5, R.layout.item_cec_quotation_img)
        addItemType(6, R.layout.item_cec_quotation_quote)
    }
    
    /**
     * Footer counters set by setPendingCounts; a non-zero value in either turns the footer on and
     * adds its sentence to the tip.
     */
    private var mPendingTranslateCount: Int = 0
    private var mNoQuoteCount: Int = 0
    /**
     * Optional callbacks; each click handler reads the current value when tapped, and a null
     * listener makes the tap do nothing.
     */
    private var onItemActionListener: ((Int, QuoteItem) -> Unit)? = null
    private var onCloudItemClick: ((QuoteGroup) -> Unit)? = null
    private var onRecordClick: ((QuoteItem) -> Unit)? = null
    private var onStoreClick: ((QuoteSummaryItem) -> Unit)? = null

    /**
     * Returns the footer layout resource id rather than a count when either counter is non-zero,
     * and 0 otherwise; createFooter inflates whatever this returns.
     */
    override fun getFooterCount(): Int {
        return if (mPendingTranslateCount != 0 || mNoQuoteCount != 0) {
            R.layout.layout_inquiry_car_list_footer
        } else {
            0
        }
    }

    /**
     * Builds the tip by appending the pending-translation sentence, then the no-quote sentence,
     * each only when its count is non-zero, then always the closing sentence; e.g. pending 2,
     * noQuote 0 gives the first and last parts only.
     */
    override fun bindFooter(holder: RecyclerView.ViewHolder) {
        if (holder !is HelpTipViewHolder) return
        val builder = StringBuilder()
        if (mPendingTranslateCount != 0) {
            builder.append("${mPendingTranslateCount}个配件待译码，")
        }
        if (mNoQuoteCount != 0) {
            builder.append("${mNoQuoteCount}个配件暂无推荐报价，")
        }
        builder.append("如有疑问请联系导购员。")
        holder.helpTipView.text = builder.toString()
    }

    /**
     * This inflates the same layout that getFooterCount() reports, so it must only run while at least one
     * count is non-zero.
     */
    override fun createFooter(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(getFooterCount(), parent, false)
        // When both counters are positive the tip holds two sentences, so the footer is forced to
        // a fixed 79dp height instead of the layout's own.
        if (mPendingTranslateCount > 0 && mNoQuoteCount > 0) {
            val params = view.layoutParams
            params.height = DensityUtil.dp2px(view.context, 79f).toInt()
            view.layoutParams = params
        }
        return HelpTipViewHolder(view)
    }

    /**
     * Null holder or bean is skipped; each branch casts by itemType, so an entity's itemType must
     * agree with its class or the cast throws.
     */
    override fun convert(holder: BaseViewHolder?, bean: MultiItemEntity?) {
        if (bean == null) return
        if (holder == null) return
        when (bean.itemType) {
            2 -> bindGroupItem(holder, bean as QuoteGroup)
            4 -> bindTotalItem(holder, bean as QuoteStoreItem)
            5 -> bindDiagramItem(holder, bean as QuoteSummaryItem)
            6 -> bindQuoteItem(holder, bean as QuoteItem)
        }
    }

    /**
     * Treats the locality resource string as a regex and colors only the first character of every
     * match; a match starting at index 4 gets a span over [4, 5). Text without a match is returned
     * with no spans.
     */
    private fun highlightLocality(string: String): SpannableString {
        val accurateLocality = mContext.getString(R.string.inquiry_locality_letter)
        val ss = SpannableString(string)
        val pattern = Pattern.compile(accurateLocality)
        val matcher = pattern.matcher(string)
        while (matcher.find()) {
            ss.setSpan(
                ForegroundColorSpan(Color.parseColor("#F96A0E")),
                matcher.start(),
                matcher.start() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return ss
    }

    /**
     * head is prepended as the alpha byte of an #AARRGGBB string, so "0D" yields "#0D16AE0A" for
     * cloud stock; cloud wins over strict, and the white fallback ignores head.
     */
    private fun setStockBackground(view: View, head: String, info: QuoteGroup.CECCommonQuoteInfo?) {
        if (info?.stockInfo?.isCloudInventory == true) {
            view.setBackgroundColor(Color.parseColor("#${head}16AE0A"))
        } else if (info?.isStrict == true) {
            view.setBackgroundColor(Color.parseColor("#${head}E51E1E"))
        } else {
            view.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Fills one quote row; a null quoteItem only shows the split line and returns, leaving every
     * other view as it was.
     */
    private fun bindQuoteItem(holder: BaseViewHolder, item: QuoteItem) {
        val splitView = holder.getView<View>(R.id.split_view_line)
        val quoteItem = item.quoteItem
        if (quoteItem == null) {
            splitView.visibility = View.VISIBLE
            return
        }
        val isOutStock = quoteItem.isOutOfStock()
        // When the shared quote info carries a store, the store name is blanked here, as the group
        // header row binds storeInfo.storeName itself.
        if (item.quoteInfo?.storeInfo != null) {
            holder.setText(R.id.tv_state_name, "")
        } else {
            holder.setText(R.id.tv_state_name, quoteItem.storeName)
        }

        val tvBrandQuality: TextView = holder.getView(R.id.tv_brand_quality) as TextView
        val quality = quoteItem.partsBrandQuality ?: ""
        // Only a replacement ORIGINAL_BRAND part shows both parts, e.g. brand "X" with quality "Y"
        // becomes "X:Y"; the three other brand ids show the brand alone, and any other id shows
        // the quality text.
        when (quoteItem.partsBrandQualityId ?: "") {
            "ORIGINAL_BRAND" -> {
                if (quoteItem.isReplacement) {
                    tvBrandQuality.text = "${quoteItem.brandName}:$quality"
                } else {
                    tvBrandQuality.text = quoteItem.brandName
                }
            }

            "INTERNAL_BRAND", "EXTERNAL_BRAND", "OTHER_BRAND" -> {
                tvBrandQuality.text = quoteItem.brandName
            }

            else -> tvBrandQuality.text = quality
        }
        val llLocality: TextView = holder.getView(R.id.ll_locality) as TextView
        val lvTimeFreight: TextView = holder.getView(R.id.tv_time_freight) as TextView
        val lvCloud: ConstraintLayout = holder.getView(R.id.cl_cloud) as ConstraintLayout
        val tvStock: TextView = holder.getView(R.id.tv_stock) as TextView

        // Group-level stock info or an out-of-stock quote hides all three stock views; otherwise
        // the item's own current stock decides between the cloud panel and the facility name with
        // transfer days.
        if (item.quoteInfo?.stockInfo != null || isOutStock) {
            llLocality.visibility = View.GONE
            lvTimeFreight.visibility = View.GONE
            lvCloud.visibility = View.GONE
        } else {
            val stockInfo = quoteItem.getCurrentStockInfo(null)
            if (stockInfo == null) {
                llLocality.visibility = View.GONE
                lvTimeFreight.visibility = View.GONE
                lvCloud.visibility = View.GONE
            } else if (stockInfo.isCloudInventory) {
                llLocality.visibility = View.GONE
                lvTimeFreight.visibility = View.GONE
                lvCloud.visibility = View.VISIBLE
                tvStock.text = stockInfo.facilityName
            } else {
                lvCloud.visibility = View.GONE
                llLocality.visibility = View.VISIBLE
                val time = quoteItem.arrivalTime
                llLocality.text = stockInfo.facilityName
                // FINISHED_GOODS parts show the facility name without the transfer-day text.
                if (quoteItem.productType == "FINISHED_GOODS") {
                    lvTimeFreight.visibility = View.GONE
                } else {
                    lvTimeFreight.visibility = View.VISIBLE
                    val spanStr = SpannableStringBuilder(
                        String.format(
                            Locale.getDefault(),
                            "：调货%d天",
                            time
                        )
                    )
                    val textColor = Color.parseColor("#FC6405")
                    // Index 3 is the first character after the three-character prefix, i.e. the
                    // first digit of the formatted day count; for 12 days only the "1" is colored.
                    spanStr.setSpan(
                        ForegroundColorSpan(textColor),
                        3,
                        4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    lvTimeFreight.text = spanStr
                }
            }
        }

        val cbChecked: CheckBox = holder.getView(R.id.cb_checked) as CheckBox
        val tvTakeDown: AppCompatTextView = holder.getView(R.id.tv_take_down_status)
        // An out-of-stock quote disables the checkbox and shows the take-down label; its checked
        // state is not touched in that branch.
        if (isOutStock) {
            cbChecked.isEnabled = false
            tvTakeDown.visibility = View.VISIBLE
        } else {
            cbChecked.isEnabled = true
            tvTakeDown.visibility = View.INVISIBLE
            // Checked only when the quote is selected and its selection label equals this row's
            // id, so the same quote bound under another id shows unchecked.
            cbChecked.isChecked = quoteItem.qss.selected && quoteItem.qss.label == item.id
        }

        holder.setText(R.id.tv_price, "¥${NumberUtils.formatPriceString(quoteItem.getShowPrice())}")

        val itemCheck = holder.getView<View?>(R.id.item_check)
        itemCheck?.visibility = if (checkable) View.VISIBLE else View.GONE
        // The check area and the whole row report the same item through one listener, told apart
        // by the two event codes.
        itemCheck?.setClickAction {
            onItemActionListener?.invoke(EVENT_CHECKBOX_CLICK, item)
        }

        val otherWay = holder.getView<View>(R.id.cell_rootView)
        otherWay.setClickAction {
            onItemActionListener?.invoke(EVENT_CHECKED_ICON_CLICK, item)
        }
        val tvStrict: AppCompatTextView = holder.getView(R.id.tv_strict)
        // A strict tag on the shared info is shown by the group header, so the row tag appears
        // only when the quote's own store is strict and the shared info is not.
        if (item.quoteInfo?.isStrict == true) {
            tvStrict.visibility = View.GONE
        } else {
            if (quoteItem.storeInfo?.isStrict == true) {
                tvStrict.visibility = View.VISIBLE
            } else {
                tvStrict.visibility = View.GONE
            }
        }
        if (hideTag) {
            holder.setVisible(R.id.tv_tag_name, false)
        } else {
            holder.setVisible(R.id.tv_tag_name, true)
        }
        // Rows whose model is "QUOTE" hide the split line; every other model shows it.
        if (item.model == "QUOTE") {
            splitView.visibility = View.GONE
        } else {
            splitView.visibility = View.VISIBLE
        }
        val showColor = holder.getView<View>(R.id.cell_rootView)
        // Uses the lighter "0D" alpha, while group headers pass "29", so a row is tinted more
        // faintly than its header.
        setStockBackground(showColor, "0D", item.quoteInfo)
    }

    private fun bindDiagramItem(holder: BaseViewHolder, item: QuoteSummaryItem) {
        val imgExplode = holder.getView<ImageView>(R.id.img_explode)
        if (imgExplode != null) {
            // The exploded-view icon opens onStoreClick only when the images list is not empty. A
            // null images list, null stockInfo or an empty
            // list shows a toast.
            val imgRes = if (item.stockInfo != null) {
                val isEmpty = item.stockInfo?.images.isNullOrEmpty()
                if (!isEmpty) {
                    imgExplode.setClickAction {
                        onStoreClick?.invoke(item)
                    }
                    R.mipmap.icon_cec_quote_status_has
                } else {
                    imgExplode.setClickAction {
                        ToastUtils.showShortToast("该配件暂无爆炸图")
                    }
                    R.mipmap.icon_cec_quote_status_none
                }
            } else {
                imgExplode.setClickAction {
                    ToastUtils.showShortToast("该配件暂无爆炸图")
                }
                R.mipmap.icon_cec_quote_status_none
            }
            imgExplode.setBackgroundResource(imgRes)
        }
        val locality = item.note ?: ""
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val name = item.title ?: ""
        val tvLocality = holder.getView<TextView>(R.id.tv_locality)
        // Characters of this string mark locality letters; contains(Char) below tests whether the
        // note's first or last character is any of them.
        val accurateLocality = mContext.getString(R.string.inquiry_locality_letter)
        tvName.text = highlightLocality(name)
        tvName.maxLines = 2
        if (locality.isNotBlank()) {
            val startWord = locality.first()
            val endWord = locality.last()
            val startIsLocality = accurateLocality.contains(startWord)
            val endIsLocality = accurateLocality.contains(endWord)
            tvLocality.text = locality
            // If the note is the title with one locality character added in front or at the end,
            // the note replaces the title and the locality line hides; e.g. title "ABC" and note
            // "XABC", with X in the resource string, shows "XABC" alone.
            if (startIsLocality && locality.substring(1, locality.length)
                    .contentEquals(name)
            ) {
                tvName.text = highlightLocality(locality)
                tvLocality.visibility = View.GONE
            } else if (endIsLocality && locality.substring(
                    0,
                    locality.length - 1
                ).contentEquals(name)
            ) {
                tvName.text = highlightLocality(locality)
                tvLocality.visibility = View.GONE
            } else if (locality != name) {
                tvName.text = highlightLocality(name)
                tvName.maxLines = 1
                tvLocality.visibility = View.VISIBLE
            } else {
                tvName.text = highlightLocality(name)
                tvLocality.visibility = View.GONE
            }
        } else {
            // A blank note only clears the locality text; its visibility and the two-line title
            // stay as set.
            tvLocality.text = ""
        }
        // tag holds the price text; "0" or a negative value shows the no-price string, a number
        // that fails to parse lands in the catch with the same result, and a null tag leaves the
        // previous text.
        try {
            val price = item.tag
            if (price != null) {
                if (price.toFloat() > 0) {
                    holder.setText(
                        R.id.tv_lowest_price,
                        ResourceUtils.getStringById(R.string.price_prefix) + NumberUtils.formatPriceString(
                            price
                        )
                    )
                } else {
                    holder.setText(R.id.tv_lowest_price, ResourceUtils.getStringById(R.string.price_none))
                }
            }
        } catch (ex: Exception) {
            holder.setText(R.id.tv_lowest_price, ResourceUtils.getStringById(R.string.price_none))
        }

    }

    /**
     * storeName is shown as the total price after a ¥ sign, and position as the longest transfer
     * time; position 0 gives an empty line, 3 gives the three-day text.
     */
    private fun bindTotalItem(holder: BaseViewHolder, item: QuoteStoreItem) {
        holder.setText(R.id.tv_total_price, "¥${item.storeName}")
        holder.setText(R.id.tv_max_time_freight, if (item.position == 0) "" else "最长调货${item.position}天")
        val showColor = holder.getView<View>(R.id.rootView)
        setStockBackground(showColor, "0D", item.storeInfo)
    }

    /**
     * Binds a group header: invite_code goes in the part number, the store name comes from the
     * shared info, and stock info picks cloud, facility or nothing.
     */
    private fun bindGroupItem(holder: BaseViewHolder, group: QuoteGroup) {
        val bean = group.info
        holder.setText(R.id.tv_part_num, group.invite_code)
        if (bean?.storeInfo != null) {
            holder.setText(R.id.tv_part_name, "${group.info?.storeInfo?.storeName ?: ""}")
        } else {
            holder.setText(R.id.tv_part_name, "")
        }
        val tvStrict: AppCompatTextView = holder.getView(R.id.tv_strict)
        if (bean?.isStrict == true) {
            tvStrict.visibility = View.VISIBLE
        } else {
            tvStrict.visibility = View.GONE
        }
        val tvTime = holder.getView<AppCompatTextView>(R.id.tv_time)
        val lvCloud = holder.getView<ConstraintLayout>(R.id.cl_cloud)
        val tvStock = holder.getView<TextView>(R.id.tv_stock)
        val totalPrice = holder.getView<TextView>(R.id.total_price)
        val stockInfo = bean?.stockInfo
        if (stockInfo != null) {
            // Cloud stock hides the strict tag even for strict groups and shows the tags joined by
            // "·", e.g. ["A", "B"] becomes "A·B"; an empty or null tag list hides that view.
            if (stockInfo.isCloudInventory) {
                tvStrict.visibility = View.GONE
                tvTime.visibility = View.GONE
                lvCloud.visibility = View.VISIBLE
                tvStock.text = stockInfo.facilityName
                if (!bean?.tags.isNullOrEmpty()) {
                    totalPrice.visibility = View.VISIBLE
                    totalPrice.text = bean?.tags?.joinToString("·")
                } else {
                    totalPrice.visibility = View.GONE
                }
            } else {
                tvTime.visibility = View.VISIBLE
                lvCloud.visibility = View.GONE
                totalPrice.visibility = View.GONE
                tvTime.text = stockInfo.facilityName
            }
        } else {
            tvTime.visibility = View.GONE
            lvCloud.visibility = View.GONE
            totalPrice.visibility = View.GONE
        }
        // The expand toggle mirrors group.expanded; changing that flag needs a rebind to show.
        holder.setChecked(R.id.tv_expand, group.expanded)
        val itemCheck = holder.getView<View?>(R.id.group_check)
        itemCheck?.visibility = if (checkable) View.VISIBLE else View.GONE
        itemCheck?.setClickAction {
            onCloudItemClick?.invoke(group)
        }
        val showColor = holder.getView<View>(R.id.rootView)
        setStockBackground(showColor, "29", bean)
    }

    /**
     * Only stores the counts; no redraw is requested here.
     */
    fun setPendingCounts(pending: Int, noQuote: Int) {
        mPendingTranslateCount = pending
        mNoQuoteCount = noQuote
    }

    /**
     * Read during binding, so rows already shown keep their old check-area visibility until
     * rebound.
     */
    fun setCheckable(checkable: Boolean) {
        this.checkable = checkable
    }

    fun getOnStoreClick(): ((QuoteSummaryItem) -> Unit)? = onStoreClick
    fun getOnItemActionListener(): ((Int, QuoteItem) -> Unit)? = onItemActionListener
    fun getOnCloudItemClick(): ((QuoteGroup) -> Unit)? = onCloudItemClick
    fun setOnStoreClick(listener: ((QuoteSummaryItem) -> Unit)?) {
        onStoreClick = listener
    }
    
    fun setOnItemActionListener(listener: ((Int, QuoteItem) -> Unit)?) {
        onItemActionListener = listener
    }
    
    fun setOnCloudItemClick(listener: ((QuoteGroup) -> Unit)?) {
        onCloudItemClick = listener
    }
    
    fun setOnRecordClick(listener: ((QuoteItem) -> Unit)?) {
        onRecordClick = listener
    }

    /**
     * Footer holder; bindFooter skips holders of any other type.
     */
    class HelpTipViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val helpTipView: AppCompatTextView = itemView.findViewById(R.id.proposal_help_tip)
    }
}
