/*
 * Binds one quotation-list row for a decoded OE part, or for a need that has no part yet. The row
 * shows the need header, part number, EPC icon, 4S price and a stack of quote product rows. bind
 * first hides every optional view, then picks the background and margins from viewType and the
 * bean's position fields. It then either shows a status message or calls bindQuoteItems, which
 * reuses child rows, takes rows from the shared recycledViews pool, or inflates new ones, and
 * hands each to bindQuoteItem. bindQuoteItem calls helpers for stock, price, replacement, service
 * labels, promotions, remarks and the discount card guide, and bindNeedInfo runs last. User
 * actions leave through listV3Click with integer codes; the expand/collapse toggle changes
 * quoteFolded on the bean and rebinds the rows in place.
 */
package app.quote.list2

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.bean.CECServiceLabel
import com.velrovex.platform.exposure.view.ExposureLayout
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.quotationV3.bean.CECNeedV3Bean
import com.velrovex.quotationV3.bean.CECOeOfStoreBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.widget.CECDiscountCardGuideView
import com.velrovex.quotationV3.widget.CECMoreTextView
import com.google.android.flexbox.FlexboxLayout
import app.log.Logger
import app.inquiry.nav.QuotationPopups
import app.resids.R
import app.quotation.QuoteProcessor
import app.quotation.ToastHelper
import app.quotation.holder.BaseQuoteViewHolder
import app.image5.InquiryPopupManager
import app.apptype.UserSession
import app.text.highlightLetter
import app.text.toCircledNumber
import inquiry.tracking.QuotationExposureTracker
import inquiry.tracking.SensorsInquiryTracker
import app.ui.view.setOnClick
import app.ui.click.setRightDrawable
import java.util.LinkedList
import java.util.Locale

/**
 * Holds view references found once at construction. recycledViews is a pool of detached product
 * rows: bindQuoteItems adds the rows it trims, and getOrCreateQuoteView takes from the front of
 * the pool before inflating a new row, so one pool passed to several holders lets rows move
 * between them.
 */
class QuoteOeViewHolder(
    itemView: View,
    val listV3Click: ItemClickListener,
    private val canOperate: Boolean,
    val recycledViews: LinkedList<View>?, // 可复用的底部商品行
    val viewType:Int = 65538 // 65538：品牌门店视图
) : BaseQuoteViewHolder(itemView) {


    /**
     * Rewritten on every bind from the bean. When it is null, the name lookups below yield null,
     * and the status checks fall through to their default branch.
     */
    var need: CECNeedV3Bean? = null
    /**
     * Only written by bind, as a copy of the needPosition it received.
     */
    var itemPosition: Int = 0
    /**
     * Every view is looked up once per holder and stored in a non-null property, so the inflated
     * layout must contain each of these ids.
     */
    private val layoutItem: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_item)
    private val layoutExpand: View = itemView.findViewById(R.id.layout_expand)

    /**
     * Serves as the startToStart anchor for layoutQuoteContent, both in bind and in
     * adjustNeedLayout.
     */
    private val layoutQuoteItem: View = itemView.findViewById(R.id.layout_quote_item)
    private val tvNeedName: AppCompatTextView = itemView.findViewById(R.id.tv_need_name)
    private val tvOeName: AppCompatTextView = itemView.findViewById(R.id.tv_oe_name)
    private val tvAccessoryNumber: AppCompatTextView = itemView.findViewById(R.id.tv_accessory_number)
    private val ivEpc: AppCompatImageView = itemView.findViewById(R.id.iv_epc)
    private val tvAccessory4sPrice: AppCompatTextView = itemView.findViewById(R.id.tv_accessory_4s_price)
    private val layoutQuoteContent: LinearLayout = itemView.findViewById(R.id.layout_quote_content)
    private val tvQuoteNull: AppCompatTextView = itemView.findViewById(R.id.tv_quote_null)
    private val tvOeRemark: CECMoreTextView = itemView.findViewById(R.id.tv_oe_remark)
    private val layoutRemark: View = itemView.findViewById(R.id.layout_remark)
    private val lineDivider: View = itemView.findViewById(R.id.line)

    /**
     * The need header and its connector markers; only bindNeedInfo changes these views.
     */
    private val tvNeedNameTop: AppCompatTextView = itemView.findViewById(R.id.need_name)
    private val tvNeedDecodeNum: AppCompatTextView = itemView.findViewById(R.id.need_decode_num)
    private val needLine1: View = itemView.findViewById(R.id.need_line_1)
    private val needBall: View = itemView.findViewById(R.id.need_ball)
    private val needLine2: View = itemView.findViewById(R.id.need_line_2)

    /**
     * Loaded once per holder and shared by every product row's first service label. Its bounds are
     * set again each time it is attached, because setCompoundDrawables draws with the bounds the
     * drawable already has.
     */
    private val serviceIcon = ContextCompat.getDrawable(itemView.context,R.drawable.ic_service_more)

    /**
     * Entry point for each row. The OE part, status and quote stack are bound first, and the need
     * header last. A need with no decoded part shows only the need name and a status text.
     */
    override fun bind(v3Bean: CECBaseQuotationV3Bean, needPosition: Int, itemCount: Int) {
        super.bind(v3Bean, needPosition, itemCount)
        // Other bean types return here, so the holder keeps whatever it showed before.
        if (v3Bean !is CECOeOfStoreBean) return
        if(itemView.context == null) return

        itemPosition = needPosition

        val oe = v3Bean.oe

        need = v3Bean.need

        // The row starts from a hidden state because holders are recycled. Without this reset, a
        // part number, price or remark from the previous bean would stay on screen when the new
        // bean lacks it.
        layoutQuoteContent.visibility = View.GONE
        tvQuoteNull.visibility = View.GONE
        tvAccessoryNumber.visibility = View.GONE

        tvOeRemark.visibility = View.GONE
        ivEpc.visibility = View.GONE
        tvAccessory4sPrice.visibility = View.GONE
        layoutRemark.visibility = View.GONE
        tvOeName.visibility = View.GONE

        val layoutParams = layoutItem.layoutParams as ViewGroup.MarginLayoutParams

        // The 65538 view type gets the plain colour background and no side margins. Every other
        // type gets the card drawable and 8dp margins on both sides, set in place on the item's
        // margin params.
        if (viewType == 65538){
            itemView.setBackgroundResource(R.color.bg_color )
            layoutExpand.visibility = View.GONE
        }else{
            itemView.setBackgroundResource(R.drawable.cs_discount_card_bg)
            layoutExpand.visibility = View.GONE
        }

        if (viewType == 65538) {
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
        } else {
            layoutParams.leftMargin = DensityUtil.dpToPx(itemView.context, 8f).toInt()
            layoutParams.rightMargin = DensityUtil.dpToPx(itemView.context, 8f).toInt()
        }


        // oeOfAllLocation picks the rounded drawable. 0 is the group top with a divider. 1 is a
        // middle row, or the bottom row when isSupplierLast is set. 2 is the last row, drawn whole
        // when needPosition is 0. Other values leave the previous background and divider
        // untouched.
        when (v3Bean.oeOfAllLocation) {
            0 -> {
                layoutItem.setBackgroundResource(R.drawable.cs_item_bg_top)
                lineDivider.visibility = View.VISIBLE
            }

            1 -> {
                if(v3Bean.isSupplierLast){
                    layoutItem.setBackgroundResource(R.drawable.cs_item_bg_bottom)
                    lineDivider.visibility = View.INVISIBLE
                } else {
                    layoutItem.setBackgroundResource(R.drawable.cs_item_bg_center)
                    lineDivider.visibility = View.VISIBLE
                }
            }

            2 -> {
                if (needPosition == 0) {
                    layoutItem.setBackgroundResource(R.drawable.cs_item_bg_whole)
                } else {
                    layoutItem.setBackgroundResource(R.drawable.cs_item_bg_bottom)
                }
                lineDivider.visibility = View.INVISIBLE
            }
        }
        // With no decoded OE, the status text reads the need's statusId. DECODING_ERROR and
        // RETURNED get their own message; anything else, including a null need, is shown as still
        // decoding.
        if (oe == null) {
            //需求项
            tvNeedName.text = need?.needsName
            if (need?.statusId == "DECODING_ERROR") {
                tvQuoteNull.visibility = View.VISIBLE
                tvQuoteNull.text = "无法译码"
            } else if (need?.statusId == "RETURNED") {
                tvQuoteNull.visibility = View.VISIBLE
                tvQuoteNull.text = "已退回"
            } else {
                tvQuoteNull.visibility = View.VISIBLE
                tvQuoteNull.text = "译码中"
            }
        } else {
            //译码
            bindOeRemark(oe, needPosition)
            // When multipleOeLocation is -1, the need name is shown. Otherwise the part name is
            // prefixed with multipleOeIndex + 1 as a circled number, so index 0 puts the circled 1
            // before partsName.
            val oeNameShow = if (v3Bean.multipleOeLocation == -1) {
                need?.needsName ?: ""
            } else {
                "${(v3Bean.multipleOeIndex + 1).toCircledNumber()}${oe.partsName}"
            }
            tvNeedName.text = oeNameShow.highlightLetter(itemView.context, "#F96A0E")
            // A decode error ends the OE branch here. Part number, EPC icon, price and quotes stay
            // hidden, and statusDesc replaces the fixed text whenever it is not null.
            if (need?.statusId == "DECODING_ERROR") {
                tvQuoteNull.visibility = View.VISIBLE
                //译码异常显示失败原因
                tvQuoteNull.text = need?.statusDesc ?: "无法译码"
            } else {
                // The separate part-name line appears only when the need name stands alone as the
                // title and differs from the decoded partsName.
                if (v3Bean.multipleOeLocation == -1 && need?.needsName != oe.partsName ) {
                    tvOeName.visibility = View.VISIBLE
                    tvOeName.text = itemView.context.getString(R.string.oe_parts_name, oe.partsName)
                }

                if (!oe.partsNum.isNullOrEmpty()) {
                    tvAccessoryNumber.visibility = View.VISIBLE
                    tvAccessoryNumber.text = oe.partsNum
                }
                // In this branch the EPC icon is always visible. Its enabled image needs
                // isHasBomb, a non-null bombPicBean and a non-empty image list; any other
                // combination gets the disabled image.
                ivEpc.visibility = View.VISIBLE
                val imgBean = oe.bombPicBean
                if (oe.isHasBomb && imgBean != null) {
                    if (imgBean.images?.isNotEmpty() == true) {
                        ivEpc.setImageResource(R.drawable.ic_epc_enabled)
                    } else {
                        ivEpc.setImageResource(R.drawable.ic_epc_disabled)
                    }
                } else {
                    ivEpc.setImageResource(R.drawable.ic_epc_disabled)
                }

                // showNotice returning true swallows the click. Otherwise the same three
                // conditions are checked again at click time, reading bombPicBean afresh, and code
                // 294 is sent with the whole store bean. If they fail, a toast is shown instead.
                ivEpc.setOnClick {
                    if(ToastHelper.showNotice(itemView.context,canOperate)) return@setOnClick
                    val imgBean = oe.bombPicBean
                    if (oe.isHasBomb && imgBean != null && imgBean.images?.isNotEmpty() == true) {
                        listV3Click.onItemClick(
                            294,
                            v3Bean
                        )
                    } else {
                        ToastUtils.showShortToast("该配件暂无爆炸图")
                    }
                }

                // 4S
                tvAccessory4sPrice.visibility = View.VISIBLE
                // A price that parses to 0.0 shows the dash placeholder. From 10000 upward, the
                // price is rounded with rint and shown as an integer, so 12345.6 shows 12346.
                // Below that, formatTwoDecimals is used, so 9999.5 keeps its decimals.
                val price4S = NumberUtils.parseDouble(oe.competitivePrice)
                if (price4S == 0.0) {
                    tvAccessory4sPrice.text = "4S价：--"
                } else {
                    var priceFormat: String?
                    if (price4S >= 10000.0){
                        var priceTemp = Math.rint(price4S).toInt()
                        priceFormat = priceTemp.toString()
                    }else{
                        priceFormat = NumberUtils.formatTwoDecimals(price4S)
                    }
                    val formatString = ResourceUtils.getStringById(R.string.inquiry_epc_4s_price)
                    // The resource string receives the currency sign and the formatted number as
                    // its two arguments.
                    tvAccessory4sPrice.text = String.format(formatString, "¥", priceFormat)
                }

                when {
                    // isOutOf wins over an empty quote list. The quote container appears only when
                    // neither applies; an empty list picks its message from isSecondHand.
                    v3Bean.isOutOf -> {
                        tvQuoteNull.visibility = View.VISIBLE
                        tvQuoteNull.setText(R.string.quote_out_of)
                    }
                    v3Bean.quoteItems.isEmpty()-> {
                        tvQuoteNull.visibility = View.VISIBLE
                        tvQuoteNull.setText(
                            if (v3Bean.isSecondHand) {
                                R.string.quote_empty_second_hand
                            } else {
                                R.string.quote_empty
                            }
                        )
                    }
                    else -> {
                        layoutQuoteContent.visibility = View.VISIBLE
                        // With more than one quote, the container gets its own background and 4dp
                        // top and bottom margins, and is anchored to layoutQuoteItem's start. A
                        // single quote gets a plain colour, no margins and no start constraint;
                        // adjustNeedLayout may add the constraint back for a lone row.
                        if (v3Bean.quoteItems.size > 1) {
                            layoutQuoteContent.setBackgroundResource(R.drawable.cs_item_bg_prize)
                            var layoutParams =
                                layoutQuoteContent.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.topMargin = DensityUtil.dpToPx(itemView.context, 4f).toInt()
                            layoutParams.bottomMargin =
                                DensityUtil.dpToPx(itemView.context, 4f).toInt()
                            layoutParams.startToStart = layoutQuoteItem.id
                            layoutQuoteContent.layoutParams = layoutParams
                        } else {
                            // 从 itemView 拿 Context 来获取颜色
                            val color = itemView.context.resources.getColor(R.color.quote_content_bg)
                            layoutQuoteContent.setBackgroundColor(color)
                            var layoutParams =
                                layoutQuoteContent.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.topMargin = 0
                            layoutParams.bottomMargin = 0
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                            layoutQuoteContent.layoutParams = layoutParams
                        }

                        // The rows are bound after the container params are set, so
                        // adjustNeedLayout, called from each row, can override the startToStart
                        // chosen above.
                        bindQuoteItems(v3Bean)

                    }
                }
            }
        }

        // 绑定需求项
        bindNeedInfo(v3Bean)
    }

    /**
     * Decides how many quotes to show and binds them into layoutQuoteContent, reusing children by
     * index. quoteFolded has three states: null means not yet decided, true shows productExpandNum
     * rows, and false shows all. Example: 5 quotes, limit 3 and null state sets true and binds 3
     * rows; after the toggle sets false, all 5 are bound. A list no longer than the limit ignores
     * the state.
     */
    private fun bindQuoteItems(v3Bean: CECOeOfStoreBean) {
        val totalSize = v3Bean.quoteItems.size
        val limitSize = v3Bean.productExpandNum
        val isExpanded = v3Bean.quoteFolded

        val showSize = if (totalSize > limitSize) {
            if (isExpanded == null) {
                // The first bind of a long list writes true back into the bean. Later binds and
                // the toggle in bindQuoteItem then see a folded state instead of null.
                v3Bean.quoteFolded = true
                limitSize
            } else if (isExpanded) {
                limitSize
            } else {
                totalSize
            }
        } else {
            totalSize
        }

        // Rows are requested in index order starting at 0, which getOrCreateQuoteView relies on.
        // isLast marks the final visible row, and needSize is the visible count, not the total.
        for (i in 0 until showSize) {
            bindQuoteItem(
                view = getOrCreateQuoteView(i, layoutQuoteContent),
                v3Bean = v3Bean.quoteItems[i],
                isLast = i == showSize - 1,
                needSize = showSize,
                oeOfStore = v3Bean,
                position = i
            )
        }

        // 清理多余的旧View
        val childCount = layoutQuoteContent.childCount
        // Surplus children go into recycledViews, in index order from showSize, before removeViews
        // detaches them. This lets another holder, or a later bind of this one, attach them again.
        if (showSize < childCount) {
            for (i in showSize until childCount) {
                recycledViews?.add(layoutQuoteContent.getChildAt(i))
            }
            layoutQuoteContent.removeViews(showSize, childCount - showSize)
        }
    }


    /**
     * Returns the row for index, in this order: the existing child, the first pooled view, or a
     * newly inflated item_quote_product. Because callers ask for 0, 1, 2 and so on in turn,
     * addView appends at exactly that index. Pooled views come from removeViews, so they have no
     * parent when they are attached here.
     */
    private fun getOrCreateQuoteView(index: Int, parent: LinearLayout): View {
        if (index < parent.childCount) {
            // 1️⃣ 已存在的 child 直接返回
            return parent.getChildAt(index)
        }

        //从缓存池中获取
        val pool = recycledViews
        if (!pool.isNullOrEmpty()) {
            val v = pool.removeFirst()
            parent.addView(v)
            return v
        }

        // 2️⃣ 不存在，新建一条 quote_item
        val view = LayoutInflater.from(itemView.context)
            .inflate(R.layout.item_quote_product,null,)
        parent.addView(view)
        return view
    }


    /**
     * Shows extra.aeRemark as truncatable text whose more link opens a bubble with the full
     * remark. A non-empty remark also makes the quality content and the shared layoutWait
     * container visible. An empty one hides only the text and clears its more listener. ivImage is
     * passed in but not touched here.
     */
    private fun bindAeRemark(
        v3Bean: CECQuoteItemV3Bean,
        ivImage: CECImageUrlView,
        tvQualityName: CECMoreTextView,
        contentLayout: View,
        waitLayout: View
    ) {
        val aeRemark = v3Bean.extra?.aeRemark
        if (!aeRemark.isNullOrEmpty()) {
            tvQualityName.visibility = View.VISIBLE
            contentLayout.visibility = View.VISIBLE
            waitLayout.visibility = View.VISIBLE
            tvQualityName.setFullText(aeRemark)
            tvQualityName.setOnMoreClick {
                QuotationPopups.showBubbleTip(itemView.context, aeRemark, tvQualityName)
            }
        } else {
            tvQualityName.visibility = View.GONE
            tvQualityName.setOnMoreClick(null)
        }
    }

    /**
     * isGarageSa() 时价格脱敏显示为 ***，否则原样显示。
     */
    private fun maskSensitive(text: CharSequence): CharSequence = if (UserSession.isGarageSa()) "***" else text



    /**
     * Counts the visible children of the row's left and right columns. When each column has
     * exactly one, both are centred vertically, and a stack of one row re-anchors the quote
     * container to layoutQuoteItem. Otherwise the centring rule is removed, which resets recycled
     * rows that were centred before.
     */
    private fun adjustNeedLayout(view: View, size: Int) {
        val llItem = view.findViewById<ViewGroup>(R.id.layout_left)
        val llQuoteItem = view.findViewById<ViewGroup>(R.id.layout_right)
        val llItemSize =llItem.children.filter { it.visibility == View.VISIBLE }.count()
        val llQuoteItemSize =llQuoteItem.children.filter { it.visibility == View.VISIBLE }.count()
        if (llItemSize == 1 && llQuoteItemSize == 1) {
            // 只有一个商品行
            if (size == 1) {
                // 只有一个询价项，调整报价浮层 ,布局、间距
                var layoutParams = layoutQuoteContent.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.startToStart = layoutQuoteItem.id
                layoutQuoteContent.layoutParams = layoutParams
            }

            // 调整出配件和报价内容的垂直居中
            val paramsllItem = llItem.layoutParams as RelativeLayout.LayoutParams
            paramsllItem.addRule(RelativeLayout.CENTER_VERTICAL)
            llItem.layoutParams = paramsllItem

            val paramsllQuoteItem = llQuoteItem.layoutParams as RelativeLayout.LayoutParams
            paramsllQuoteItem.addRule(RelativeLayout.CENTER_VERTICAL)
            llQuoteItem.layoutParams = paramsllQuoteItem
        } else {
            val paramsllItem = llItem.layoutParams as RelativeLayout.LayoutParams
            paramsllItem.removeRule(RelativeLayout.CENTER_VERTICAL)
            llItem.layoutParams = paramsllItem

            val paramsllQuoteItem = llQuoteItem.layoutParams as RelativeLayout.LayoutParams
            paramsllQuoteItem.removeRule(RelativeLayout.CENTER_VERTICAL)
            llQuoteItem.layoutParams = paramsllQuoteItem
        }
    }

    private fun bindNeedInfo(v3Bean: CECOeOfStoreBean) {
        tvNeedNameTop.visibility = View.GONE
        tvNeedDecodeNum.visibility = View.GONE
        needLine1.visibility = View.GONE
        needBall.visibility = View.GONE
        needLine2.visibility = View.GONE

        when (v3Bean.multipleOeLocation) {
            0 -> {
                tvNeedNameTop.visibility = View.VISIBLE
                tvNeedDecodeNum.visibility = View.VISIBLE
                needLine1.visibility = View.VISIBLE
                needBall.visibility = View.VISIBLE
                needLine2.visibility = View.VISIBLE

                tvNeedNameTop.text = v3Bean.need?.needsName ?: ""

                // A need with 3 decode results reads 译出3个配件. The colour span starts after the
                // two-character prefix and covers one character up to 9, or two above that, so 12
                // colours both digits.
                val decodeSize = v3Bean.need?.decodeResults?.size ?: 0
                val keywords = "译出" + decodeSize + "个配件"
                val spannable = SpannableString(keywords).apply {
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(itemView.context, R.color.orange_price)
                        ),
                        "译出".length,
                        "译出".length + if (decodeSize > 9) 2 else 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                tvNeedDecodeNum.text = spannable
            }

            1 -> {
                needLine1.visibility = View.VISIBLE
                needBall.visibility = View.VISIBLE
                needLine2.visibility = View.VISIBLE
            }

            2 -> {
                needLine1.visibility = View.VISIBLE
                needBall.visibility = View.VISIBLE
            }
        }
    }

    /**
     * For replacement parts, replacementType chooses the label and an optional note.
     * PLATFORM_REPLACE and STORE_REPLACE each get their own label and note; blank or any other
     * type gets the generic label with no note. Non-replacements hide the text and drop the
     * listener, so a recycled row stays inert.
     */
    private fun bindReplacement(v3Bean: CECQuoteItemV3Bean, tvReplacement: AppCompatTextView) {
        if (v3Bean.isReplacement) {
            var remark = ""
            val label =  if (v3Bean.replacementType.isNullOrBlank()) {
                remark = ""
                itemView.context.getString(R.string.inquiry_replacement)
            } else if (v3Bean.replacementType == "PLATFORM_REPLACE") {
                remark = itemView.context.getString(R.string.inquiry_replace_platform_remark)
                itemView.context.getString(R.string.inquiry_replace_platform)
            } else if (v3Bean.replacementType == "STORE_REPLACE") {
                remark = itemView.context.getString(R.string.inquiry_replace_store_remark)
                itemView.context.getString(R.string.inquiry_replace_store)
            } else {
                remark = ""
                itemView.context.getString(R.string.inquiry_replacement)
            }

            tvReplacement.visibility = View.VISIBLE
            tvReplacement.text = label

            tvReplacement.setOnClick {
                // The popup lists originOeNumber and partsNum. The note line is added only when a
                // note was chosen above.
                val replace = if (remark.isNullOrBlank()) {
                    """
                    原编号：${v3Bean.originOeNumber}
                    替换为：${v3Bean.partsNum}
                    """.trimIndent()
                } else {
                    """
                    原编号：${v3Bean.originOeNumber}
                    替换为：${v3Bean.partsNum}
                    注：$remark
                    """.trimIndent()
                }
                QuotationPopups.showTextPopup(
                    itemView.context,
                    tvReplacement,
                    replace
                )
            }
        } else {
            tvReplacement.visibility = View.GONE
            tvReplacement.setOnClickListener(null)
        }
    }

    /**
     * 单价【大号】 + 预估【小号】
     *
     * 预估展示规则：
     *   invoicePromotionPrice / noInvoicePromotionPrice 两种价格维度，
     *   若其 unitPrice ≠ originalUnitPrice（即存在特殊价格/折扣），展示 unitPrice 为预估价；
     *   预估标签：unitPrice >= 100000 显示「预估」，否则显示「预估价」。
     */
    private fun bindPrice(v3Bean: CECQuoteItemV3Bean, view: View) {
        val priceTV = view.findViewById<AppCompatTextView>(R.id.tv_price)
        val boxFeeTV = view.findViewById<AppCompatTextView>(R.id.tv_box_fee)
        // 预估行容器
        val layoutEstimated = view.findViewById<View>(R.id.layout_estimated)
        val tvEstimatedLabel = view.findViewById<AppCompatTextView>(R.id.tv_estimated_label)
        val tvEstimatedPrice = view.findViewById<AppCompatTextView>(R.id.tv_estimated_price)

        // isOpenInvoice selects the with-invoice fields (price, atBoxFee, invoicePromotionPrice)
        // or the without-invoice ones (btPrice, btBoxFee, noInvoicePromotionPrice), and the rest
        // of the method reads only the chosen set.
        val isInvoice = v3Bean.quotationResult?.paramsHolder?.isOpenInvoice == true

        val rawPrice = if (isInvoice) v3Bean.price else v3Bean.btPrice
        val rawBoxFee = if (isInvoice) v3Bean.atBoxFee else v3Bean.btBoxFee

        val priceStr = "¥" + NumberUtils.formatPriceString(rawPrice)
        // The currency sign and the last three characters are drawn at 11dp. If the formatted
        // price is 123.45, the text ¥123.45 gets a small ¥ and a small .45, while 123 keeps the
        // view's size. coerceAtLeast keeps the start index at zero or above for very short
        // strings.
        val builder = SpannableStringBuilder.valueOf(priceStr).apply {
            setSpan(
                AbsoluteSizeSpan(11, true),
                0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(11, true),
                (priceStr.length - 3).coerceAtLeast(0), priceStr.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // When isGarageSa is true, maskSensitive replaces the whole styled text with three
        // asterisks, so the spans are not shown.
        priceTV.text = maskSensitive(builder)

        // 预估价区域
        val estimated: String? =
            if (isInvoice) {
                val promo = v3Bean.invoicePromotionPrice
                // An estimate exists only when the chosen promotion bean is present and its
                // unitPrice differs from originalUnitPrice. It is passed on as a whole-number
                // string.
                if (promo != null && promo.unitPrice != promo.originalUnitPrice) promo.unitPrice.toInt().toString() else null
            } else {
                val promo = v3Bean.noInvoicePromotionPrice
                if (promo != null && promo.unitPrice != promo.originalUnitPrice) promo.unitPrice.toInt().toString() else null
            }
        if (estimated != null) {
            layoutEstimated.visibility = View.VISIBLE
            val estimatedInt = estimated.toInt()
            // >= 100000 显示「预估」，否则显示「预估价」
            val label = if (estimatedInt >= 100_000) "预估" else "预估价"
            tvEstimatedLabel.text = label
            tvEstimatedPrice.text = maskSensitive(estimated)
        } else {
            layoutEstimated.visibility = View.GONE
        }

        // A box fee that parses to 0.0 is hidden. Any other value is shown with the ¥ sign through
        // formatPriceString.
        if (0.0 == NumberUtils.parseDouble(rawBoxFee)) {
            boxFeeTV.visibility = View.GONE
        } else {
            boxFeeTV.visibility = View.VISIBLE
            boxFeeTV.text = String.format("含钉箱费:%s%s", "¥", NumberUtils.formatPriceString(rawBoxFee))
        }
    }


    /**
     * Shows one coupon name from the flattened promotions: the item whose id matches the first
     * offRuleMatches entry of the invoice-dependent price bean. It falls back to item 0 when there
     * are no matches or indexOfFirst finds none. For example, a match on ruleB over items A, B, C
     * shows B. A click opens the popup with the unflattened promotions list.
     */
    private fun bindPromotionService(
        v3Bean: CECQuoteItemV3Bean,
        view: View,
        layoutWait: View,
        context: Context
    ) {
        var tvPromotionService = view.findViewById<AppCompatTextView>(R.id.tv_promotion_service)

        val promotions = v3Bean.promotions
        val promotionItems = QuoteProcessor.flattenItems(promotions)
        if (promotionItems.isNullOrEmpty()) {
            tvPromotionService.visibility = View.GONE
            return
        }

        val priceBean = if (v3Bean.quotationResult?.paramsHolder?.isOpenInvoice == true) {
            v3Bean.invoicePromotionPrice
        } else {
            v3Bean.noInvoicePromotionPrice
        }

        val firstIndex = if (!priceBean?.offRuleMatches.isNullOrEmpty() && priceBean?.offRuleMatches!!.size > 0) {
            val firstMatch = priceBean.offRuleMatches!![0]
            promotionItems.indexOfFirst { it.id == firstMatch.offRuleId }
        } else {
            0
        }
        val showIndex = if (firstIndex != -1) firstIndex else 0

        // getOrNull covers an index past the end. A blank coupon name hides the text, but the
        // click listener below is still attached.
        if (!promotionItems.getOrNull(showIndex)?.couponName.isNullOrEmpty()) {
            layoutWait.visibility = View.VISIBLE
            tvPromotionService.visibility = View.VISIBLE
            tvPromotionService.text = promotionItems[showIndex].couponName
        } else {
            tvPromotionService.visibility = View.GONE
        }

        tvPromotionService.setOnClick {
            if (StringUtils3.isNotEmpty(promotions)) {
                QuotationPopups.showPromotionPopup(context, tvPromotionService, promotions)
            }
        }
    }

    /**
     * 活动标签
     *
     * 根据 invoicePromotionPrice / noInvoicePromotionPrice 的 labels 判断是否展示。
     * 取第一个 isRecommend=true 的 label，展示 promotionTypeDisplayName + displayName。
     *
     */
    private fun bindPromotionTag(
        v3Bean: CECQuoteItemV3Bean,
        view: View,
        layoutWait: View,
        context: Context
    ) {
        val tvTag = view.findViewById<AppCompatTextView>(R.id.tv_promotion_tag)

        val priceBean = if (v3Bean.quotationResult?.paramsHolder?.isOpenInvoice == true) {
            v3Bean.invoicePromotionPrice
        } else {
            v3Bean.noInvoicePromotionPrice
        }

        // Only the first label with recommend set is used. A null price bean or null labels hide
        // the tag the same way as having no recommended label.
        val recommendLabel = priceBean?.labels?.firstOrNull { it.recommend }

        if (recommendLabel == null) {
            tvTag.visibility = View.GONE
        } else {
            layoutWait.visibility = View.VISIBLE
            tvTag.visibility = View.VISIBLE
            tvTag.text = "${recommendLabel.promotionTypeDisplayName}${recommendLabel.displayName}"
        }
    }

    /**
     * Sets the select checkbox, the no-stock tag and the warehouse line. For the 65538 type, stock
     * is checked with no facility argument; otherwise it uses facilityIdMap[schemeId].
     * bindQuoteItem passes the same quote as both v3Bean and quoteItem.
     */
    private fun bindStockState(
        cbStore: AppCompatCheckBox,
        checkBox: AppCompatTextView,
        layoutLeibPei: LinearLayout,
        v3Bean: CECQuoteItemV3Bean,
        tvLibPeiTV: CECMoreTextView,
        tvSLibPeiTV: AppCompatTextView,
        ivArrow: AppCompatImageView,
        viewHolder: QuoteOeViewHolder,
        oeOfStore: CECOeOfStoreBean,
        quoteItem: CECQuoteItemV3Bean
    ) {
        val hasStock = if(oeOfStore.viewType == 65538) {
            !quoteItem.isOutOfStock()
        } else {
            !quoteItem.isOutOfStock(quoteItem.facilityIdMap[oeOfStore.schemeId])
        }
        // A quote counts as in stock only when its stock list is also non-empty. Otherwise the
        // checkbox is disabled, the no-stock tag is shown and the warehouse line is hidden.
        if (hasStock && quoteItem.getStockList().isNotEmpty()) {
            cbStore.isEnabled = true
            if(oeOfStore.viewType == 65538){
                // For the 65538 type, qss.selected alone decides the check. Other types also need
                // qss.label to equal the bean's schemeId.
                cbStore.isChecked =
                    v3Bean.qss.selected // 勾选通过qss判断
            }else{
                cbStore.isChecked =
                    v3Bean.qss.selected &&
                            quoteItem.qss.label == oeOfStore.schemeId
                            // 勾选通过qss判断
            }
            checkBox.visibility = View.GONE
            checkBox.visibility = View.GONE

            // For the 65538 type, a quote that is neither multi-stock nor DISPATCH_GOODS stops
            // here with the warehouse line hidden. isMultiStock being null does not take this
            // exit.
            if(oeOfStore.viewType == 65538){
                if (quoteItem.storeInfo?.isMultiStock == false
                    && quoteItem.productType != "DISPATCH_GOODS"
                ) {
                    // 非多库存且非调货时不展示仓库
                    layoutLeibPei.visibility = View.GONE
                    return
                }
            }

            layoutLeibPei.visibility = View.VISIBLE
            // The stock entry is looked up by schemeId. Cloud inventory hides the facility name,
            // the dispatch text and the arrow; a null entry counts as not cloud and shows an empty
            // name.
            val stockInfo = quoteItem.getCurrentStockInfo(oeOfStore.schemeId)
            val facilityName = stockInfo?.facilityName ?: ""
            if(stockInfo?.isCloudInventory?:false){ //云库存
                tvLibPeiTV.visibility = View.GONE
                tvSLibPeiTV.visibility = View.GONE
                ivArrow.visibility = View.GONE
            }else{
                tvLibPeiTV.visibility = View.VISIBLE
                tvSLibPeiTV.visibility = View.VISIBLE
                ivArrow.visibility = View.VISIBLE

                tvLibPeiTV.setFullText(facilityName,true)
                tvLibPeiTV.setOnMoreClick {
                    QuotationPopups.showBubbleTip(viewHolder.itemView.context, facilityName, tvLibPeiTV)
                }

                // DISPATCH_GOODS shows text such as 调货3天 from arrivalTime, with the first two
                // characters in grey. Other quotes get empty dispatch text, kept visible only for
                // the 65538 type with more than one stock, where it carries the arrow drawable set
                // below.
                if (quoteItem.productType == "DISPATCH_GOODS") {
                    val textTemp = String.format(Locale.getDefault(), "调货%d天", quoteItem.arrivalTime)
                    val span = SpannableString(textTemp).apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#646566")),
                            0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    tvSLibPeiTV.text = span
                    tvSLibPeiTV.visibility = View.VISIBLE
                    ivArrow.visibility = View.VISIBLE
                } else {
                    tvSLibPeiTV.text = ""
                    tvSLibPeiTV.visibility =if(oeOfStore.viewType ==65538 && quoteItem.getStockList().size > 1)  View.VISIBLE else View.GONE
                    ivArrow.visibility = View.GONE
                }
            }

            // For the 65538 type, more than one stock makes the line clickable. The popup lists
            // getStockList(); picking an index that is out of stock does nothing. Picking one in
            // stock moves the default flag to it and reports code 296 with the quote.
            if(oeOfStore.viewType ==65538 && quoteItem.getStockList().size > 1 ){
                val arrowRight =  ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.ic_warehouse_arrow)
                arrowRight?.let {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    tvSLibPeiTV.setCompoundDrawables(null, null, it, null)
                }

                layoutLeibPei.setOnClick {
                    val stockInfo = quoteItem.getStockList()
                    QuotationPopups.showWarehousePopupPadded(
                        viewHolder.itemView.context,
                        tvSLibPeiTV,
                        stockInfo
                    ) { index ->
                        if (quoteItem.isOutOfStock(index)) return@showWarehousePopupPadded
                        // The old default entry is cleared before defaultStockIndex changes.
                        // Setting the new one without this would leave two entries marked as
                        // default.
                        stockInfo[quoteItem.defaultStockIndex].setIsDefault(false)
                        quoteItem.defaultStockIndex =index;
                        stockInfo[quoteItem.defaultStockIndex].setIsDefault(true)
                        viewHolder.listV3Click.onItemClick( 296,quoteItem)
                    }
                }
            }else{
                // Otherwise the arrow and the click are removed, so a recycled row that once had
                // several stocks does not keep them.
                tvSLibPeiTV.setCompoundDrawables(null, null, null, null)
                layoutLeibPei.setOnClickListener(null)
                layoutLeibPei.isClickable = false
            }
        } else {
            //无库存标签
            cbStore.isEnabled = false
            checkBox.visibility = View.VISIBLE
            layoutLeibPei.visibility = View.GONE
        }
    }

    /** 备注：合并供应商备注、异常提示与滞销备注，点击更多时上报埋点并弹出全文。 */
    private fun bindRemark(v3Bean: CECQuoteItemV3Bean, tvRemark: CECMoreTextView) {
        // extra.descriptions is used when StringUtils3.hasText accepts it; otherwise the plain
        // remark is used.
        val supplierRemark = v3Bean.extra?.descriptions.takeIf { StringUtils3.hasText(it) } ?: v3Bean.remark
        val qualityNote = v3Bean.exceptionWarningDescription
        val unsaleRemark = v3Bean.unsaleableRemark

        if (supplierRemark.isNullOrEmpty() && qualityNote.isNullOrEmpty() && unsaleRemark.isNullOrEmpty()) {
            tvRemark.visibility = View.GONE
        } else {
            // Each non-empty part is numbered in order and ends with a newline. The final newline
            // is then cut, and a single part loses its number prefix. For example, a lone quality
            // note X becomes 1.X and then X, while a supplier remark A and an unsold remark B give
            // 1.A, a newline, then 2.B.
            var count = 0
            val sb = StringBuilder()
            if (!supplierRemark.isNullOrEmpty()) {
                count++
                sb.append("${count}.${supplierRemark}\n")
            }
            if (!qualityNote.isNullOrEmpty()) {
                count++
                sb.append("${count}.${qualityNote}\n")
            }
            if (!unsaleRemark.isNullOrEmpty()) {
                count++
                sb.append("${count}.$unsaleRemark\n")
            }
            var remark = sb.toString()
            if (remark.isNotEmpty()) {
                remark = remark.substring(0, remark.length - 1)

                if (count == 1 && remark.length > 2) {
                    remark = remark.substring(2, remark.length)
                }
            }
            tvRemark.visibility = View.VISIBLE
            tvRemark.setFullText(remark)

            // The more click reports INQUIRY_PRODUCT_REMARK_CLICK with target store for the 65538
            // type and hourlyReach otherwise, plus the inquiry id or an empty string. It then
            // shows the combined text in a bubble.
            tvRemark.setOnMoreClick {
                val target =
                    if (viewType == 65538) "store" else "hourlyReach"

                val inquiryId = v3Bean.quotationResult?.paramsHolder?.inquiryId ?: ""

                SensorsInquiryTracker.trackPageEventWithObjects(
                    "INQUIRY_PRODUCT_REMARK_CLICK",
                    target,
                    inquiryId,
                    null,
                )

                QuotationPopups.showBubbleTip(
                    itemView.context,
                    remark,
                    tvRemark
                )
            }
        }
    }

    /** 服务标签：合并售后政策与质保标签，并根据是否含票切换 TMS 赠品文案。 */
    private fun bindServiceLabels(v3Bean: CECQuoteItemV3Bean, view: View, layoutWait: View) {
        val tvFirst = view.findViewById<AppCompatTextView>(R.id.tv_service)
        val tvSecond = view.findViewById<AppCompatTextView>(R.id.tv_service_second)
        val tvArrival = view.findViewById<AppCompatTextView>(R.id.tv_gift)

        // tmsStr collects the label names not shown on tvFirst. The listener reads it only when
        // tapped, after the code below has filled it, and passes just the text before the first
        // newline when one exists.
        val tmsStr = StringBuilder()

        tvFirst.setOnClick {
            if (tmsStr.contains("\n")) {
                val index = tmsStr.indexOf('\n')
                if (index > -1) {
                    val label = tmsStr.substring(0, index)
                    InquiryPopupManager.showAfterLabel(itemView.context, it, label)
                    return@setOnClick
                }
            }
            InquiryPopupManager.showAfterLabel(itemView.context, it, tmsStr.toString())
        }


        // 处理售后标签
        var leibAfterLabel: CECServiceLabel? = null
        // 七天无理由退货标签
        var returnLabel: CECServiceLabel? = null
        // Three policy keys are dropped first. listSize, the icon choice and every later index
        // check use this filtered list, and a null policy list counts as size 0.
        val validList = v3Bean.extra?.afterSalePolicys
            ?.filter {
                it.key != "KSBS0001"
                        && it.key != "CassQualityAssurePolicy"
                        && it.key != "YUN0004"
            }

        // With more than one remaining label, the shared more icon is attached to tvFirst with 2dp
        // padding. With one or none, the icon and padding are removed.
        val listSize = validList?.size ?: 0
        // 多于一个标签时在第一个标签末尾展示icon
        if (listSize > 1) {
            serviceIcon?.let{
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                // 设置右边图片
                tvFirst.setCompoundDrawables(null, null, it, null)
                tvFirst.compoundDrawablePadding = DensityUtil.dpToPx(itemView.context, 2f).toInt()
            }
        } else {
            // 重置
            tvFirst.compoundDrawablePadding = 0
            tvFirst.setCompoundDrawables(null, null, null, null)
        }

        // Finds the first label with category QA and the first ReturnWithoutReasonPolicy label.
        // For tvFirst, the QA label takes priority, then the return label, then the first filtered
        // label.
        validList?.forEach {
            if (leibAfterLabel == null && "QA" == it.serviceCategoryCode
            ) {
                leibAfterLabel = it
            }
            if (returnLabel == null && it.key == "ReturnWithoutReasonPolicy") {
                returnLabel = it
            }
        }

        if (leibAfterLabel != null) {
            tvFirst.text = leibAfterLabel!!.name ?: ""
            tvFirst.visibility = View.VISIBLE
            layoutWait.visibility = View.VISIBLE

            // Every label outside category QA is appended, separated by newlines. The separator is
            // skipped only after the list's last index, so for a, b, c with a in QA, tvFirst shows
            // a and tmsStr holds b, a newline, then c.
            validList?.forEachIndexed { index, label ->
                if ("QA" != label.serviceCategoryCode) {
                    tmsStr.append(label.name)
                    if (index == listSize -1  ) {
                        tmsStr.append("")
                    } else {
                        tmsStr.append("\n")
                    }
                }
            }
        } else if (returnLabel != null) {
            tvFirst.text = returnLabel!!.name ?: ""
            tvFirst.visibility = View.VISIBLE
            layoutWait.visibility = View.VISIBLE

            // The same collection as the QA branch, but every label except
            // ReturnWithoutReasonPolicy entries is appended.
            validList?.forEachIndexed { index, label ->
                if ("ReturnWithoutReasonPolicy" != label.key) {
                    tmsStr.append(label.name)
                    if (index == listSize - 1) {
                        tmsStr.append("")
                    } else {
                        tmsStr.append("\n")
                    }
                }
            }
        } else {
            // Without QA or return labels, the first filtered label goes on tvFirst. Later labels
            // with non-blank names are collected; an empty list hides tvFirst.
            if (listSize > 0) {
                val firstStr = validList?.get(0)?.name ?: ""
                tvFirst.text = firstStr
                tvFirst.visibility = View.VISIBLE
                layoutWait.visibility = View.VISIBLE

                validList?.forEachIndexed { index, label ->
                    if (index != 0) {
                        if( !label.name.isNullOrBlank()){
                            tmsStr.append(label.name)
                            if (index == listSize - 1) {
                                tmsStr.append("")
                            } else {
                                tmsStr.append("\n")
                            }
                        }
                    }
                }
            } else {
                tvFirst.visibility = View.GONE
            }
        }


        // 处理赠品标签
        val paramsHolder = v3Bean.quotationResult?.paramsHolder
        // The gift text comes from invoiceTms or noInvoiceTms according to isOpenInvoice. It is
        // shown only when it is non-empty and activitySource equals store.
        val withInvoice = paramsHolder?.isOpenInvoice == true
        var activitySource: String?
        var text: CharSequence?
        if (withInvoice) {
            activitySource = v3Bean.invoiceTms?.activitySource
            text = v3Bean.invoiceTms?.packageInfoShow
        } else {
            activitySource = v3Bean.noInvoiceTms?.activitySource
            text = v3Bean.noInvoiceTms?.packageInfoShow
        }
        if (!text.isNullOrEmpty() && activitySource == "store") {
            tvArrival.visibility = View.VISIBLE
            layoutWait.visibility = View.VISIBLE
            tvArrival.text = text
        } else {
            tvArrival.visibility = View.GONE
        }
    }

    /**
     * Shows the decode result's remark with a 备注 prefix. The more click reports
     * INQUIRY_OE_REMARK_CLICK, using the same store or hourlyReach target rule as bindRemark, then
     * opens the full text. An empty remark changes nothing because bind has already hidden both
     * views.
     */
    private fun bindOeRemark(map: CECDecodeResultV3Bean, needPosition: Int) {
        val remark = map.remark
        if (!remark.isNullOrEmpty()) {
            layoutRemark.visibility = View.VISIBLE
            tvOeRemark.visibility = View.VISIBLE
            val remarkStr = "备注：${remark}"
            tvOeRemark.setFullText(remarkStr)
            tvOeRemark.setOnMoreClick {
                val target = if (viewType == 65538) "store" else "hourlyReach"
                val inquiryId = map.quotationResult?.paramsHolder?.inquiryId ?: ""
                SensorsInquiryTracker.trackPageEventWithObjects(
                    "INQUIRY_OE_REMARK_CLICK",
                    target,
                    inquiryId,
                    null
                )
                QuotationPopups.showBubbleTip(itemView.context, remarkStr,tvOeRemark)
            }
        }
    }

    /**
     * Fills one product row and returns the same view. Stock state and the toggle come first, then
     * price, tags, labels and remarks. adjustNeedLayout runs only after those, because it counts
     * the visible children they produced. The discount card block comes last and may change the
     * column padding.
     */
    private fun bindQuoteItem(
        view: View,
        v3Bean: CECQuoteItemV3Bean,
        isLast: Boolean,
        needSize: Int,
        oeOfStore:CECOeOfStoreBean,
        position: Int
    ): View {
        val layoutWait = view.findViewById<View>(R.id.layout_quality)
        val cbStore = view.findViewById<AppCompatCheckBox>(R.id.cb_store)
        val checkBox = view.findViewById<AppCompatTextView>(R.id.tv_no_stock)
        val divider = view.findViewById<View>(R.id.line)
        val layoutLeibPei = view.findViewById<LinearLayout>(R.id.layout_warehouse)
        val tvLibPeiTV = view.findViewById<CECMoreTextView>(R.id.tv_warehouse)
        val tvSLibPeiTV = view.findViewById<AppCompatTextView>(R.id.tv_warehouse_dispatch)
        val ivArrow = view.findViewById<AppCompatImageView>(R.id.iv_warehouse_arrow)
        val tvExpandCollapse = view.findViewById<AppCompatTextView>(R.id.tv_expand_quote)

        //展开收起
        tvExpandCollapse.visibility = View.GONE

        bindStockState(cbStore, checkBox, layoutLeibPei, v3Bean, tvLibPeiTV, tvSLibPeiTV, ivArrow, this@QuoteOeViewHolder,oeOfStore,v3Bean)

        // The toggle goes only on the last visible row, and only once quoteFolded has been set.
        // true shows the expand text with a down arrow; false shows the collapse text with an up
        // arrow.
        if(oeOfStore.quoteFolded != null && isLast){
            tvExpandCollapse.visibility = View.VISIBLE
            if(oeOfStore.quoteFolded == true){
                tvExpandCollapse.setText(R.string.quote_expand)
                tvExpandCollapse.setRightDrawable(R.drawable.ic_arrow_down)
            }else{
                tvExpandCollapse.setText(R.string.quote_collapse)
                tvExpandCollapse.setRightDrawable(R.drawable.ic_arrow_up)
            }
            tvExpandCollapse.setOnClick {
                // Flips the stored state, treating null as false, and reports the new expanded
                // state with the need's inquiry id. It then rebinds all rows directly, so the row
                // count changes without going through the adapter.
                oeOfStore.quoteFolded = !(oeOfStore.quoteFolded == true)
                oeOfStore.quoteFolded?.let { isFold ->
                    val inquiryId = oeOfStore.need
                        ?.parent
                        ?.paramsHolder
                        ?.inquiryId ?: ""
                    SensorsInquiryTracker.trackInquiryStoreDecodePush(
                        !isFold,
                        inquiryId
                    )
                }

                bindQuoteItems(oeOfStore)
            }
        }

        //已忽略
        if (v3Bean.inquiryStatusId == "ABATE") {
            // Quotes with status ABATE lose the checkbox entirely, after bindStockState has
            // already set its enabled and checked state.
            cbStore.visibility = View.GONE
        } else {
            cbStore.visibility = View.VISIBLE
        }

        val tvRestTV: AppCompatTextView =view.findViewById(R.id.tv_ordered)
        // isOrdered is nullable, and only true shows the ordered tag.
        val isShowReject = v3Bean.isOrdered == true
        tvRestTV.visibility = if (isShowReject) View.VISIBLE else View.GONE

        // The last visible row hides its divider but keeps its space by using INVISIBLE.
        divider.visibility = if (isLast) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        bindPrice(v3Bean, view)

        // 绑定是否是替换件

        val tvReplacement = view.findViewById<AppCompatTextView>(R.id.tv_oe_replacement)
        bindReplacement(v3Bean, tvReplacement)

        //成套件
        val tvProductSetTV = view.findViewById<AppCompatTextView>(R.id.tv_product_set)
        if (v3Bean.isProductSet) {
            tvProductSetTV.visibility = View.VISIBLE
        } else {
            tvProductSetTV.visibility = View.GONE
        }

        val tvOriginOemPart = view.findViewById<AppCompatTextView>(R.id.tv_origin_oem_part)
        // Original-assort parts show a tag whose click opens a dialog with originalAssortDes from
        // the params holder. Other parts hide it and drop the listener.
        if (!v3Bean.isOriginalAssort) {
            tvOriginOemPart.visibility = View.GONE
            tvOriginOemPart.setOnClickListener(null)
        } else {
            tvOriginOemPart.visibility = View.VISIBLE
            tvOriginOemPart.setOnClick {
                QuotationPopups.showMessageDialog(
                    itemView.context,
                    "原厂配套件说明",
                    v3Bean.quotationResult?.paramsHolder?.originalAssortDes
                )
            }
        }

        val flexboxLayout = view.findViewById<FlexboxLayout>(R.id.layout_brand)
        val tvPartasNameTV = view.findViewById<AppCompatTextView>(R.id.tv_quotation_brand)
        val tvBrandRankTV = view.findViewById<AppCompatTextView>(R.id.tv_quality)


        // 设置品牌名称
        val brandName = v3Bean.brandName
        // The brand text colour and compound drawables are reset on every bind, so a recycled row
        // does not keep an earlier style.
        tvPartasNameTV.text = brandName
        // 设置FlexboxLayout的分隔符
        flexboxLayout.dividerDrawableVertical =
            ResourceUtils.getDrawableById(R.drawable.divider_brand)

        // 设置品牌文字颜色
        tvPartasNameTV.setTextColor(
            ResourceUtils.getColorById(R.color.brand_text)
        )
        tvPartasNameTV.setCompoundDrawables(
            null,
            null,
            null,
            null
        )

        // The brand bubble opens only when the last line is ellipsized. The try catches failures,
        // such as the text having no layout yet, and only logs the message.
        tvPartasNameTV.setOnClick {
            try {
                val layout = tvPartasNameTV.layout
                val lineCount = tvPartasNameTV.lineCount
                val ellipsisCount = layout.getEllipsisCount(lineCount - 1)

                if (ellipsisCount > 0) {
                    QuotationPopups.showBubbleTip(
                        itemView.context,
                        brandName ?: "",
                        tvPartasNameTV
                    )
                }
            } catch (e: Exception) {
                Logger.error(e.message)
            }
        }

        //设置quality 如果存在子品质，则显示
        val qualityStr =
            (v3Bean.showQualityName
                ?: "") + (if (!v3Bean.showSubQualityName.isNullOrEmpty()) ("(${v3Bean.showSubQualityName})") else "")

        // Combines the quality name with the sub-quality in parentheses, so A and B give A(B) and
        // A alone gives A. An empty result hides the view.
        if (qualityStr.isEmpty()) {
            tvBrandRankTV.visibility = View.GONE
        } else {
            tvBrandRankTV.visibility = View.VISIBLE
            tvBrandRankTV.text = qualityStr
        }

        // view_extra is always hidden for these rows.
        view.findViewById<View>(R.id.view_extra).visibility = View.GONE
        val ivImage = view.findViewById<CECImageUrlView>(R.id.ae_img)
        val tvQualityName = view.findViewById<CECMoreTextView>(R.id.quality_name)
        val contentLayout = view.findViewById<View>(R.id.quality_content)
        bindAeRemark(v3Bean, ivImage, tvQualityName, contentLayout, layoutWait)

        bindServiceLabels(v3Bean, view, layoutWait)

        // 优惠（tv_promotion_service，点击展示多优惠详情）
        bindPromotionService(v3Bean, view, layoutWait, itemView.context)

        // 活动标签（tv_promotion_tag，不可点）
        bindPromotionTag(v3Bean, view, layoutWait, itemView.context)



        val tvRemark = view.findViewById<CECMoreTextView>(R.id.tv_remark)
        val tvSupplierRest = view.findViewById<CECMoreTextView>(R.id.tv_supplier_rest)
        // The supplier-rest text is cleared and hidden on every bind, so recycled rows never show
        // it.
        tvSupplierRest.setFullText("")
        tvSupplierRest.setVisibility(View.GONE)
        bindRemark(v3Bean, tvRemark)
        // 点击商品行：品牌门店视图且有库存信息时回调
        view.setOnClick {
            // Row clicks pass through showNotice first. Only the 65538 type with a non-empty
            // stockInfo then sends code 293 with the quote.
            if (ToastHelper.showNotice(itemView.context, canOperate))
                return@setOnClick
            if (!v3Bean.stockInfo.isNullOrEmpty()
                && viewType == 65538
            ) {
                listV3Click.onItemClick(293, v3Bean)
            }
        }
        // Called after every visibility change above, so its child counts match what is on screen.
        adjustNeedLayout(view, needSize)

        // ========== 折扣卡引导 ==========
        val isInvoiceXjk = v3Bean.quotationResult?.paramsHolder?.isOpenInvoice == true
        // The discount guide is chosen by invoice mode. Without one, or without a unitPrice, the
        // card is hidden and the column padding returns to 0, undoing the 36dp added on an earlier
        // bind.
        val discountCardInfo = if (isInvoiceXjk) v3Bean.invoiceDiscountCardGuidance else v3Bean.noInvoiceDiscountCardGuidance

        val layoutXjk = view.findViewById<ExposureLayout>(R.id.layout_discount_card)
        if (discountCardInfo == null || discountCardInfo.unitPrice.isNullOrEmpty()) {
            layoutXjk.visibility = View.GONE
            view.findViewById<View>(R.id.layout_left).setPadding(0, 0, 0, 0)
            view.findViewById<View>(R.id.layout_right).setPadding(0, 0, 0, 0)
        } else {
            layoutXjk.visibility = View.VISIBLE

            val xjkGuideView = view.findViewById<CECDiscountCardGuideView>(R.id.discount_card_guide)
            val inquiryId = v3Bean.quotationResult?.paramsHolder?.inquiryId ?: ""
            xjkGuideView.bindDetail(inquiryId, discountCardInfo)

            //折扣卡入口过大的布局处理
            val llItem = view.findViewById<RelativeLayout>(R.id.layout_left)
            val llQuoteItem = view.findViewById<LinearLayout>(R.id.layout_right)
            // Both columns get 36dp of bottom padding so their content stays clear of the discount
            // card entry.
            val bottomPaddingInPx = DensityUtils.dp(36)    // 设置底部 padding
            llItem.setPadding(0, 0, 0, bottomPaddingInPx)
            llQuoteItem.setPadding(0, 0, 0, bottomPaddingInPx)

            // ========== 折扣卡曝光埋点 ==========
            val target = if (viewType == 65538) "store" else "hourlyReach"
            val xjkItemType = if (viewType == 65538) "按供应商" else "小时达"
            val eventInquiryId = v3Bean.quotationResult?.paramsHolder?.inquiryId

            // Exposure is reported through the ExposureLayout with an event built from the
            // context, the inquiry id, the quote, the target and the item type. The trailing true
            // is passed as it stands.
            layoutXjk.reportExposureMap(
                QuotationExposureTracker.buildDiscountCardEvent(
                    itemView.context,
                    eventInquiryId?:"",
                    v3Bean,
                    target,
                    xjkItemType
                ),
                true
            )
        }

        return view
    }
}
