/*
 * Shows a quote's final price with a collapsible breakdown of need count, parts price, hour fee,
 * discount and wiped-off amount. setData clears the kept beans and totals, and collectQuoteBeans
 * sums the kept parts into the shared PriceInfo. refreshTotal then writes the final price and
 * passes that PriceInfo to PriceDetailHolder, which fills the breakdown rows. The discount row
 * opens DiscountDialog, whose result comes back through updatePrice, and the check button hands
 * the current PriceInfo to mOnItemClickListener. The expanded state lives only in
 * PriceDetailHolder and is flipped by togglePriceDetail.
 */
package com.velrovex.inquiry.share.renriLix.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resids.R
import com.velrovex.base.util.CollectionUtils
import com.velrovex.base.util.NumberUtils
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.renriLix.bean.PartsBean
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean
import inquiry4.PriceInfo
import quote.ui.DiscountDialog

class CECCarOwnerQuotePriceView @JvmOverloads constructor(context: Context?, attr: AttributeSet?) : LinearLayout(context, attr) {
    // view
    private val tvPriceOpen: TextView
    private val ivPriceOpen: ImageView
    private val tvPrice: TextView
    /**
     * Owns the breakdown views and the expanded flag; visibility must change through its show and
     * hide so the flag stays in step with what is on screen.
     */
    private val priceDetailHolder: PriceDetailHolder

    /**
     * Gets 4098 and the current PriceInfo when the check button is tapped; taps do nothing while
     * this is null.
     */
    var mOnItemClickListener: OnItemClickListener? = null
    // 数据
    private val quoteBeans = mutableListOf<CECCarOwnerQuoteBean>()
    /**
     * Totals accumulate here across collectQuoteBeans calls, and updatePrice replaces this
     * reference, so after that call the view and its caller mutate the same object.
     */
    var mCECCarQuotationPrice = PriceInfo()
    // Init 1
    init {
        // Inflates into this LinearLayout, so every id looked up below must exist in that layout;
        // the holder starts collapsed, so the single toggle at the end of this block opens the
        // panel when the view is created.
        val view = LayoutInflater.from(this.context).inflate(R.layout.view_car_owner_quote_price, this)
        priceDetailHolder = PriceDetailHolder(view)
        tvPriceOpen = view.findViewById(R.id.tv_price_open)
        ivPriceOpen = view.findViewById(R.id.iv_price_open)
        tvPrice = view.findViewById(R.id.tv_price)

        // 展开 & 收起 价格
        view.findViewById<View>(R.id.ll_price_open).setOnClickListener {
            togglePriceDetail()
        }

        // 优惠
        view.findViewById<View>(R.id.ll_discount).setOnClickListener {
            showPicker()
        }

        view.findViewById<View>(R.id.btn_check).setOnClickListener {
            // The 4098 is passed to the listener as given; the view itself gives it no meaning.
            mOnItemClickListener?.onItemClick(4098,mCECCarQuotationPrice)
        }
        // 进页面展开
        togglePriceDetail()
    }

    /**
     * Keeps every UserNeedsBean without pricing it, and keeps named PartsBean items of type 4098
     * or 4100 while adding their cost to the totals; the return value is the running needCount.
     */
    private fun collectQuoteBeans(items: List<CECCarOwnerQuoteBean>?): Int {
        // Null or empty input returns 0 and leaves quoteBeans and the totals untouched.
        if (CollectionUtils.isEmpty(items)) {
            return 0
        }
        // 过滤需求项
        items?.let {
            it.forEach { item ->
                if (item is UserNeedsBean) {
                    quoteBeans.add(item)
                } else if (item is PartsBean) {
                    // 保留辅料/配件
                    if (item.type != 4098 && item.type != 4100) {
                        // Parts of any other type are dropped and add nothing to the totals.
                        return@forEach
                    }
                    // 空数据
                    if (CollectionUtils.isEmptyText(item.partsName)) {
                        return@forEach
                    }
                    quoteBeans.add(item)
                    // A part priced 50 with count 2 and hour fee 30 adds 100 to needPrice, 30 to
                    // workPrice and 2 to needCount; the hour fee is not multiplied by count.
                    mCECCarQuotationPrice.needPrice += item.priceForInt * item.count
                    mCECCarQuotationPrice.workPrice += item.hourFeeForInt
                    mCECCarQuotationPrice.needCount += (item.count)
                }
            }
        }
        // Totals are added to, not reset, so this includes earlier calls unless setData cleared
        // them first.
        return mCECCarQuotationPrice.needCount
    }

    // 展开折叠
    private fun togglePriceDetail() {
        // showPriceDetail collapses the panel and hidePriceDetail opens it, so an open panel is
        // closed here and a closed one opened.
        if (priceDetailHolder.isExpanded()) {
            showPriceDetail()
        } else {
            hidePriceDetail()
        }
    }

    private fun showPriceDetail() {
        // While collapsed, the label shows the expand text and the arrow is turned 180 degrees.
        priceDetailHolder.hide()
        tvPriceOpen.text = context.getString(R.string.car_owner_price_expand)
        ivPriceOpen.rotation = 180F
    }

    private fun hidePriceDetail() {
        priceDetailHolder.show()
        tvPriceOpen.text = context.getString(R.string.car_owner_price_collapse)
        ivPriceOpen.rotation = 0F
    }

    /**
     * 更新价格明细
     * @param discount 折扣
     * @param wipeZero 抹零金额
     */
    fun updateQuotationPrice(discount: Int, wipeZero: Int, freeWay: Int) {
						this.mCECCarQuotationPrice.inputFree = wipeZero
						this.mCECCarQuotationPrice.discount = discount
        this.mCECCarQuotationPrice.freeWay = freeWay
        priceDetailHolder.bindPrice(mCECCarQuotationPrice)
    }

    /**
     * Collapses the panel when no beans were kept, then writes the formatted final price and
     * rebinds the breakdown.
     */
    private fun refreshTotal() {
        if (quoteBeans.isEmpty()) {
            showPriceDetail()
        }
        tvPrice.text = NumberUtils.formatWithCurrency(mCECCarQuotationPrice.getFinalPrice())
        priceDetailHolder.bindPrice(mCECCarQuotationPrice)
    }

    // Public init
    fun setData(items: MutableList<CECCarOwnerQuoteBean>){
        // Must run before collectQuoteBeans because that method adds to the existing totals.
        quoteBeans.clear()
        mCECCarQuotationPrice.run {
            needCount = 0
            needPrice = 0
            workPrice = 0
            needCount = 0
        }
        collectQuoteBeans(items)
        refreshTotal()
    }

    fun updatePrice(price: PriceInfo) {
        // Keeps the caller's object itself rather than copying its fields, then redraws the price
        // and the breakdown from it.
        this.mCECCarQuotationPrice = price
        tvPrice.text = NumberUtils.formatWithCurrency(price.getFinalPrice())
        priceDetailHolder.bindPrice(mCECCarQuotationPrice)
    }

    private fun showPicker() {
				// Only the dialog's total result is used: it is stored as discount, and
				// updatePrice redraws from the same PriceInfo.
				DiscountDialog.showDialog(context, mCECCarQuotationPrice){ discount, wipeZero, total, freeWay ->
					this@CECCarOwnerQuotePriceView.mCECCarQuotationPrice.discount = total
					this@CECCarOwnerQuotePriceView.updatePrice(this@CECCarOwnerQuotePriceView.mCECCarQuotationPrice)
				}
    }

    private class PriceDetailHolder(root: View) {
        private val context: Context = root.context
        private val priceDetailView = root.findViewById<View>(R.id.v_price_detail)
        /**
         * False at construction, so the first togglePriceDetail call opens the panel.
         */
        private var expanded = false
        private val priceDetailLayout = root.findViewById<View>(R.id.rl_price_detail)

        // 需求项
        private val tvNeedCount = root.findViewById<TextView>(R.id.tv_need_count)

        // 配件费
        private val tvNeedPriceCount = root.findViewById<TextView>(R.id.tv_need_price_count)

        // 工时费
        private val tvWorkPriceCount = root.findViewById<TextView>(R.id.tv_work_price_count)

        // 折扣
        private val tvNeedDiscountCount = root.findViewById<TextView>(R.id.tv_need_discount_count)

        // 抹零
        private val tvFreePriceCount = root.findViewById<TextView>(R.id.tv_free_price_count)

        fun isExpanded() = expanded

        fun show() {
            priceDetailView.visibility = View.VISIBLE
            priceDetailLayout.visibility = View.VISIBLE
            expanded = true
        }

        fun hide() {
            priceDetailView.visibility = View.GONE
            priceDetailLayout.visibility = View.GONE
            expanded = false
        }

        fun bindPrice(price: PriceInfo) {
					when{
						// A discount below 100 gets its own row, and a positive free remainder
						// then shows on the second row.
						price.discount < 100 -> {
							tvNeedDiscountCount.visibility = View.VISIBLE
							tvNeedDiscountCount.text = buildDiscountText(price)
							if (price.getFreeRemainder() > 0 ) {
								tvFreePriceCount.visibility = View.VISIBLE
								tvFreePriceCount.text = buildText(
									R.string.car_owner_free_price, R.string.price_reduce_prefix,
									"${price.getFreeRemainder()}"
								)
							} else {
								tvFreePriceCount.visibility = View.GONE
							}
						}
						else ->{
							// With no discount, the free remainder moves up into the discount row
							// and the second row stays hidden.
							if (price.getFreeRemainder() > 0 ) {
								tvNeedDiscountCount.visibility = View.VISIBLE
								tvNeedDiscountCount.text = buildText(
									R.string.car_owner_free_price, R.string.price_reduce_prefix,
									"${price.getFreeRemainder()}"
								)
							} else {
								tvNeedDiscountCount.visibility = View.GONE
							}
							tvFreePriceCount.visibility = View.GONE
						}
					}
            tvNeedCount.text = buildNeedCountText(price.needCount)
            tvNeedPriceCount.text = buildText(
                R.string.car_owner_need_price, R.string.price_prefix,
                "${price.needPrice}"
            )
            tvWorkPriceCount.text = buildText(
                R.string.car_owner_work_price, R.string.price_prefix,
                "${price.workPrice}"
            )
        }

        /**
         * Discount 85 appends "(8.5折)" and discount 90 appends "(9折)"; everything after the
         * leading label is coloured.
         */
        private fun buildDiscountText(price: PriceInfo): SpannableString {
            val start = context.getString(R.string.car_owner_free_discount)
            val sb = StringBuilder(start)
            sb.append(context.getString(R.string.price_reduce_prefix))
            sb.append(price.getDiscountAmount())
            sb.append("(")
            val discount10 = price.discount % 10
            sb.append(price.discount / 10)
            if (discount10 != 0) {
                sb.append(".")
                sb.append(discount10)
            }
            sb.append("折").append(")")
            return SpannableString(sb.toString()).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.price_highlight)),
                    start.length,
                    sb.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Colours the characters from index 1 for the number's digit count, so the formatted
         * string must place needCount at index 1; for 12 the span covers indexes 1 to 3.
         */
        private fun buildNeedCountText(needCount: Int): SpannableString? {
            val text = context.getString(R.string.car_owner_need_count, needCount)
            return SpannableString(text).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.need_count_highlight)),
                    1,
                    1 + needCount.toString().length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Joins label, prefix and value, and colours everything after the label.
         */
        private fun buildText(resStart: Int, resBody: Int, price: String): SpannableString {
            val start = context.getString(resStart)
            val sb =
                StringBuilder(start).append(context.getString(resBody)).append(price)
            return SpannableString(sb.toString()).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.price_highlight)),
                    start.length,
                    sb.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Implemented by the host to handle the check button's type code and price.
     */
    interface OnItemClickListener {
        fun onItemClick(type: Int, carQuotationPrice: PriceInfo)
    }

    companion object
}
