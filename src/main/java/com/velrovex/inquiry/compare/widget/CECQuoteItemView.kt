/*
 * Renders one quote cell of a comparison grid. The layout is inflated once in init, and bindData
 * fills it again from a QuoteChildItem each time the cell is reused. bindData first picks the
 * background from the checked and transpose flags. It then either collapses the fields to show the
 * empty placeholder, or shows the price, brand tag, ordered tag, remark and after-sale service
 * labels. Tapping the whole cell flips the item's isSelected, redraws the check icon through
 * updateCheckIcon and reports the item to the CompareListener. Because cells are recycled, each
 * path sets visibility and listeners explicitly instead of relying on earlier state.
 */
package com.velrovex.inquiry.compare.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import click.setClickAction
import app.compare.CompareListener
import app.compare2.QuoteChildItem
import res.R
import ui.tip.TipHelper
import androidx.core.view.isVisible
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.compare.widget.adapter.CECCompareAdapter
import com.velrovex.platform.bean.CECServiceLabel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout

class CECQuoteItemView(context: Context): ConstraintLayout(context) {
    init {
        // The layout is attached directly to this ConstraintLayout, so every findViewById call in
        // bindData and updateCheckIcon finds children of this view.
        View.inflate(context, R.layout.view_quote_item, this)
    }

    /**
     * data may be null, which takes the placeholder path. hasChecked only picks the background;
     * the check icon follows data.isSelected instead. A column of 1 means narrow sizing, and any
     * other value means wide sizing.
     */
    fun bindData(
        data: QuoteChildItem?,
        hasChecked: Boolean,
        compareOperation: CompareListener,
        readOnly: Boolean,
        column: Int,
        isTranspose: Boolean
    ) {
        //设置背景色
        if (hasChecked) {
            if (isTranspose) setBackgroundResource(R.drawable.bg_quote_item_checked_transpose) else setBackgroundResource(R.drawable.bg_quote_item_checked)
        } else {
            if (isTranspose) setBackgroundResource(R.color.bg_quote_item_transpose) else setBackgroundColor(Color.WHITE)
        }

        // A null item makes the ?. expression null, which is not true, so null and dataVisible
        // false both reach the placeholder branch.
        if (data?.dataVisible == true) {
            findViewById<AppCompatTextView>(R.id.tv_quote_item_empty).visibility = View.GONE
        } else {
            //显示空白
            findViewById<AppCompatTextView>(R.id.tv_quote_item_empty).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_quote_item_price).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.quoteBrand).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.isOrdered).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.quoteRemark).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_cec_quote_item_check).visibility = View.GONE
            findViewById<FlexboxLayout>(R.id.fl_service_labels).visibility = View.GONE
            // The cell loses any toggle left over from an earlier binding, and the early return
            // skips every data-dependent step below.
            setOnClickListener(null)
            return
        }
        // Past the check above, data is known to be non-null, which is why later lines use data.
        // directly. width is a character budget, not pixels; it is compared with the remark length
        // to decide whether the remark gets the more icon.
        val width: Int
        if ((column == 1)) {
            findViewById<FlexboxLayout>(R.id.fl_quote_item_info).flexDirection = FlexDirection.COLUMN
            width = CECCompareAdapter.getNarrowColumnChars()
            findViewById<FlexboxLayout>(R.id.fl_service_labels).apply {
                val original = layoutParams
                // The width is written back through layoutParams so the label row is laid out
                // again: 105dp for a narrow column, 160dp otherwise.
                original.width = DensityUtil.dp2px(context, 105F).toInt()
                layoutParams = original
            }
        } else {
            findViewById<FlexboxLayout>(R.id.fl_quote_item_info).flexDirection = FlexDirection.COLUMN
            width = CECCompareAdapter.getWideColumnChars()
            findViewById<FlexboxLayout>(R.id.fl_service_labels).apply {
                val original = layoutParams
                original.width = DensityUtil.dp2px(context, 160F).toInt()
                layoutParams = original
            }
        }
        // Read-only cells hide the check icon and drop the click handler, so a cell reused from an
        // editable list can no longer toggle.
        if (readOnly) {
            findViewById<AppCompatImageView>(R.id.iv_cec_quote_item_check).visibility = View.GONE
            setOnClickListener(null)
        } else {
            updateCheckIcon(this, data)
            setClickAction {
                // An item whose original data has null or empty stockInfo cannot be selected: a
                // toast says stock ran out, and isSelected, the icon and the listener are left
                // untouched.
                if (data.originData?.stockInfo.isNullOrEmpty()) {
                    ToastUtils.showShortToast("来晚一步，商家库存不足了～")
                    return@setClickAction
                }
                // The order is flip, then redraw, then notify, so the listener sees the new
                // isSelected value and the icon already matches it.
                data.isSelected = !data.isSelected
                updateCheckIcon(this, data)
                compareOperation.onSelectionChanged(data)
            }
        }

        // The invoice flag picks the price: price when isOpenInvoice is set, btPrice otherwise.
        // Either may be null and is passed to formatPriceString unchanged.
        val displayPrice =
            if (data.isOpenInvoice) data.originData?.price else data.originData?.btPrice
        findViewById<AppCompatTextView>(R.id.tv_quote_item_price).text =
            "¥${NumberUtils.formatPriceString(displayPrice)}"
        findViewById<AppCompatTextView>(R.id.tv_quote_item_price).visibility = View.VISIBLE
        // The brand tag appears only for the listed quality ids and only with a non-empty
        // brandName. Both listed branches behave the same, and any other id, null included, hides
        // the tag.
        when (data.originData?.partsBrandQualityId) {
            "EXTERNAL_BRAND" -> {
                if (StringUtils3.isEmpty(data.originData?.brandName)) {
                    findViewById<AppCompatTextView>(R.id.quoteBrand).visibility =
                        View.GONE
                } else {
                    findViewById<AppCompatTextView>(R.id.quoteBrand).visibility =
                        View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.quoteBrand).text = data.originData?.brandName
                }
            }

            "ORIGINAL_INLAND_4S",
            "EQUIVALENT_BRAND",
            "INTERNAL_BRAND",
            "ORIGINAL_CURRENCY" -> {
                if (StringUtils3.isEmpty(data.originData?.brandName)) {
                    findViewById<AppCompatTextView>(R.id.quoteBrand).visibility =
                        View.GONE
                } else {
                    findViewById<AppCompatTextView>(R.id.quoteBrand).visibility =
                        View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.quoteBrand).text =
                        data.originData?.brandName
                }
            }

            else -> {
                findViewById<AppCompatTextView>(R.id.quoteBrand).visibility =
                    View.GONE
            }
        }
        findViewById<AppCompatTextView>(R.id.isOrdered).visibility =
            if (data.isOrdered) View.VISIBLE else View.GONE

        // The tag row reads the visibility set just above, so it must run after the brand and
        // ordered lines. It shows when either tag is visible.
        if (findViewById<AppCompatTextView>(R.id.isOrdered).isVisible || findViewById<AppCompatTextView>(R.id.quoteBrand).isVisible ) {
            findViewById<LinearLayout>(R.id.ll_quote_item_tag).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_quote_item_tag).visibility = View.GONE
        }

        // A null remark becomes an empty string, so its length counts as 0 below and it never gets
        // the more icon.
        val remark = data.originData?.remark ?: ""
        if (StringUtils3.isEmpty(remark)) {
            findViewById<AppCompatTextView>(R.id.quoteRemark).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.quoteRemark).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.quoteRemark).text = "注：${remark}"
        }
        // The length check counts the raw remark without the prefix. For example, with width 20
        // the threshold is 17, so an 18-character remark gets a trailing icon, and a tap shows the
        // full text in a tip.
        if (remark.length > width - 3) {
            val drawable = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.ic_quote_item_remark_more,
                null
            )
            // setCompoundDrawables draws nothing useful without bounds, so the drawable's
            // intrinsic size is applied first.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<AppCompatTextView>(R.id.quoteRemark).setCompoundDrawables(
                null,
                null,
                drawable,
                null
            )
            findViewById<AppCompatTextView>(R.id.quoteRemark).setClickAction {
                TipHelper.showTip(
                    context,
                    findViewById<AppCompatTextView>(R.id.quoteRemark),
                    remark
                )
            }
        } else {
            // The icon and listener are cleared so a reused cell does not keep those of an earlier
            // long remark.
            findViewById<AppCompatTextView>(R.id.quoteRemark).setCompoundDrawables(
                null,
                null,
                null,
                null
            )
            findViewById<AppCompatTextView>(R.id.quoteRemark).setOnClickListener(null)
        }
        //售后
        val afterSalePolicys = data.originData?.afterSalePolicys
        // Labels are hidden for an empty policy list. Otherwise they show only if at least one
        // policy has isShow set.
        if (StringUtils3.isEmptyList(afterSalePolicys)) {
            findViewById<FlexboxLayout>(R.id.fl_service_labels).visibility = View.GONE
        } else if (afterSalePolicys != null) {
            val bShow: Boolean =
                afterSalePolicys.any { serviceLabel: CECServiceLabel -> serviceLabel.isShow }
            if (bShow) {
                findViewById<FlexboxLayout>(R.id.fl_service_labels).visibility = View.VISIBLE
            } else {
                findViewById<FlexboxLayout>(R.id.fl_service_labels).visibility = View.GONE
            }
            if (findViewById<FlexboxLayout>(R.id.fl_service_labels).visibility == View.VISIBLE) {
                // This label view is inflated only when a LongAssurePolicy entry is met. Repeated
                // entries overwrite the same view, and it is appended once after the loop, so it
                // sits after the other labels.
                val tabItem by lazy {
                    View.inflate(context, R.layout.item_cec_detail_service_label_short, null)
                }
                var hasLog = false
                // Labels from the previous binding are removed before new ones are added, because
                // the container is reused.
                findViewById<FlexboxLayout>(R.id.fl_service_labels).removeAllViews()
                for (service in afterSalePolicys) {
                    if (!service.isShow) continue

                    if ("LongAssurePolicy".equals(
                            service.key
                        )
                    ) {
                        tabItem.findViewById<CECImageUrlView>(R.id.img_tag)
                            .setImageUrl(service.iconUri)
                        tabItem.findViewById<AppCompatTextView>(R.id.text_tag).text =
                            String.format("%s", service.content)
                        hasLog = true
                    } else {
                        // Assure policies get a full icon-and-text row. Other policies get only a
                        // 14dp square icon, and only when iconUri is non-empty; without one they
                        // add nothing.
                        if (service.isAssurePolicy()) {
                            val itemLine = View.inflate(
                                context,
                                R.layout.item_cec_detail_service_label, null
                            )
                            itemLine.findViewById<CECImageUrlView>(R.id.img_tag)
                                .setImageUrl(service.iconUri)
                            itemLine.findViewById<AppCompatTextView>(R.id.text_tag).text =
                                String.format(
                                    "%s", service.content
                                )
                            findViewById<FlexboxLayout>(R.id.fl_service_labels).addView(itemLine)
                        } else {
                            if (service.iconUri != null && service.iconUri!!.isNotEmpty()) {
                                val tabView = View.inflate(
                                    context,
                                    R.layout.item_cec_quote_item_service_label_short, null
                                ) as CECImageUrlView
                                tabView.setLayoutParams(
                                    FlexboxLayout.LayoutParams(
                                        DensityUtil.dp2px(
                                            context, 14F
                                        ).toInt(), DensityUtil.dp2px(context, 14F).toInt()
                                    )
                                )
                                tabView.setImageUrl(service.iconUri)
                                findViewById<FlexboxLayout>(R.id.fl_service_labels).addView(
                                    tabView
                                )
                            }
                        }
                    }
                }
                if (hasLog) {
                    findViewById<FlexboxLayout>(R.id.fl_service_labels).addView(tabItem)
                }
            }
        }
    }

    companion object {
        /**
         * This static helper gives bindData and the click lambda one redraw path. It always makes
         * the icon visible, undoing the GONE set by the placeholder or read-only paths, and picks
         * the checked or unchecked drawable from isSelected.
         */
        fun updateCheckIcon(view: CECQuoteItemView, data: QuoteChildItem) {
            view.findViewById<AppCompatImageView>(R.id.iv_cec_quote_item_check).visibility =
                View.VISIBLE
            if (data.isSelected) {
                view.findViewById<AppCompatImageView>(R.id.iv_cec_quote_item_check)
                    .setImageResource(R.drawable.ic_quote_item_checked)
            } else {
                view.findViewById<AppCompatImageView>(R.id.iv_cec_quote_item_check)
                    .setImageResource(R.drawable.ic_quote_item_unchecked)
            }
        }
    }
}
