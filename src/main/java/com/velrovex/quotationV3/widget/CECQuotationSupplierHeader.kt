/*
 * Renders one supplier's header block in a quotation list: it inflates a fixed layout, caches its
 * child views and fills them from a store-info bean. bind stores the bean, the list position and
 * the selection flag, sets the background, rest notice, strict badge, stock-tap area and checkbox
 * art, then calls five update methods in turn. Each update method reads the stored storeInfo field
 * rather than taking the bean as an argument, so bind must set it first. Click handlers read
 * storeInfo, selected and position only when tapped, so they follow the latest bind and send taps
 * to the cache queue, the item listener or the router.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cassdk.quotationV3.R
import app.ui.view.setOnClick as onClick
import app.ui.click.setRightDrawable
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.TimeUtils
import com.velrovex.platform.uikit.cassLabel.CECCassSmartLabel
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.quotation7.SupplierHeaderClickListener
import app.quotation7.SupplierHeaderStockClickListener
import app.label.bindAdLabel
import app.quote.list2.ItemClickListener
import app.feedback.model.SortAdLabelBean
import app.route.RouteNavigator
import app.quotation.ToastHelper
import inquiry.tracking.SensorsInquiryTracker
import kotlin.math.roundToInt

/**
 * Meant to be recycled across list rows: every bind rewrites each view it touches, and
 * updateQuoteStatus hides its views before choosing a branch, so state from an earlier row does
 * not leak into the next one.
 */
class CECQuotationSupplierHeader(context: Context,attributeSet: AttributeSet?): ConstraintLayout(context, attributeSet) {

    /**
     * Bean from the latest bind; all update methods and click handlers read it, and while it is
     * null they skip their data-driven work.
     */
    internal var storeInfo: CECInquiryStoreInfoV3Bean? = null

    /**
     * Passed to ToastHelper.showNotice, which can block the report and advertisement actions; bind
     * keeps the previous value when it gets a null select.
     */
    private var selected = false

    /**
     * Sent as "childIndex" in the report-order request, read at tap time rather than at bind time.
     */
    private var position = 0

    private var index = 0

    private var itemView: View? = null

    internal var listener: ItemClickListener? = null

    /**
     * Kept apart from View.getContext() and set only at the end of init; reportAdvertisement reads
     * it and skips the notice check while it is null.
     */
    private var context: Context? = null

    private var cutOffLayout: ConstraintLayout? = null
    private var cutOffText: AppCompatTextView? = null
    private var restContainer: View? = null
    private var restText: AppCompatTextView? = null
    private var storeLabelRow: View? = null
    private var strictBadge: View? = null
    private var abateView: View? = null
    private var selectCheckBox: AppCompatCheckBox? = null
    private var labelFlexbox: FlexboxLayout? = null
    private var storeNameText: AppCompatTextView? = null
    private var onlineIcon: AppCompatImageView? = null
    private var storeLabel1View: CECCassSmartLabel? = null
    private var storeLabel2View: CECCassSmartLabel? = null
    private var stockNameText: AppCompatTextView? = null
    private var freeShipText: AppCompatTextView? = null
    private var cloudStockText: AppCompatTextView? = null
    private var stockGroup: ConstraintLayout? = null
    private var statusBackground: View? = null
    private var statusText: AppCompatTextView? = null
    private var statusLabelText: AppCompatTextView? = null
    private var wholeOrderLabel: AppCompatTextView? = null
    private var priceRangeText: AppCompatTextView? = null
    private var quoteCountText: AppCompatTextView? = null
    private var quoteStatusText: AppCompatTextView? = null
    private var reportButton: AppCompatTextView? = null
    private var statusRow: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_quotation_supplier_header, this)
        cutOffLayout = findViewById<ConstraintLayout>(R.id.cut_off_layout)
        cutOffText = findViewById<AppCompatTextView>(R.id.cut_off_text)
        restContainer = findViewById<View>(R.id.rest_container)
        restText = findViewById<AppCompatTextView>(R.id.rest_text)
        storeLabelRow = findViewById<View>(R.id.store_label_row)
        strictBadge = findViewById<View>(R.id.strict_badge)
        abateView = findViewById<View>(R.id.abate_view)
        selectCheckBox = findViewById<AppCompatCheckBox>(R.id.select_check_box)
        labelFlexbox = findViewById<FlexboxLayout>(R.id.label_flexbox)
        storeNameText = findViewById<AppCompatTextView>(R.id.store_name_text)
        onlineIcon = findViewById<AppCompatImageView>(R.id.online_icon)
        storeLabel1View = findViewById<CECCassSmartLabel>(R.id.store_label1)
        storeLabel2View = findViewById<CECCassSmartLabel>(R.id.store_label2)
        stockNameText = findViewById<AppCompatTextView>(R.id.stock_name_text)
        freeShipText = findViewById<AppCompatTextView>(R.id.free_ship_text)
        cloudStockText = findViewById<AppCompatTextView>(R.id.cloud_stock_text)
        stockGroup = findViewById<ConstraintLayout>(R.id.stock_group)
        statusBackground = findViewById<View>(R.id.status_background)
        statusText = findViewById<AppCompatTextView>(R.id.status_text)
        statusLabelText = findViewById<AppCompatTextView>(R.id.status_label_text)
        statusRow = findViewById<View>(R.id.status_row)
        wholeOrderLabel = findViewById<AppCompatTextView>(R.id.whole_order_label)
        priceRangeText = findViewById<AppCompatTextView>(R.id.price_range_text)
        quoteCountText = findViewById<AppCompatTextView>(R.id.quote_count_text)
        quoteStatusText = findViewById<AppCompatTextView>(R.id.quote_status_text)
        reportButton = findViewById<AppCompatTextView>(R.id.report_button)


        // Both handlers get this header, so they can read its current storeInfo when tapped
        // instead of a copy taken in init.
        storeNameText?.onClick(SupplierHeaderClickListener(this))

        abateView?.onClick(SupplierHeaderStockClickListener(this))
        // Android's setOnClickListener also marks the view clickable, so even with a null listener
        // the root consumes taps on empty header areas without running any action.
        setOnClickListener(null)
        this.context = context
    }

    fun bind(
        itemView: View?,
        data: CECInquiryStoreInfoV3Bean,
        position: Int,
        background: Boolean,
        select: Boolean?
    ) {
        this.itemView = itemView

        // A null select means "unchanged", so rebinding with null keeps whatever selection state
        // an earlier bind set.
        selected = select ?: selected
        this.position = position
        this.index = position
        storeInfo = data

        if (background) {
            this.setBackgroundResource(R.drawable.bg_supplier_header_alt)
        } else {
            this.setBackgroundResource(R.drawable.bg_supplier_header)
        }
        if (data.todayIsWeekday) {
            restContainer?.visibility = View.GONE
        } else {
            restContainer?.visibility = View.VISIBLE
            // Picks the time alone when the next working moment falls today and the month and day
            // otherwise, e.g. a timestamp for later today gives "09:00" and one for a later date
            // gives a month-day string.
            val nextWeekDayDate = if (DateUtils.isToday(data.nextWeekday)) {
               TimeUtils.formatTimestamp(data.nextWeekday, "HH:mm")
            } else {
                TimeUtils.formatTimestamp(data.nextWeekday, "MM月dd日")
            }
            val restText = "商家休息中，${nextWeekDayDate}上班"
            this@CECQuotationSupplierHeader.restText?.text = restText
        }

        strictBadge?.visibility = if (data.isStrict) View.VISIBLE else View.GONE

        // Hiding this view also removes the stock click handler attached to it in init.
        if ("ABATE" == data.quoteBasicInfo?.statusId) {
            abateView?.visibility = View.GONE
        } else {
            abateView?.visibility = View.VISIBLE
        }

        // Stock-out wins over selection: an all-stock-out store gets the disabled box even when
        // data.isSelected is true. The art comes from data.isSelected, not from the select
        // argument.
        if (data.isAllStockOut) {
            selectCheckBox?.let {
                it.setRightDrawable(R.drawable.ic_checkbox_disabled)
            }
        } else {
            if (data.isSelected) {
                selectCheckBox?.let {
                    it.setRightDrawable(R.drawable.ic_checkbox_checked)
                }
            } else {
                selectCheckBox?.let {
                    it.setRightDrawable(R.drawable.ic_checkbox_unchecked)
                }
            }
        }
        // Each of these reads storeInfo, which was assigned above; they are public, so a caller
        // can rerun one alone after changing that bean.
        updateStoreHeader()
        updateStoreLabels()
        updateStockInfo()
        updateQuoteStatus()
        updateCutOffTimes()
    }

    fun updateCutOffTimes() {
        // Null and empty lists both hide the row, and the early return leaves cutOffText holding
        // its old text.
        if (storeInfo?.newCutOffTimes.isNullOrEmpty()) {
            cutOffLayout?.visibility = View.GONE
            return
        }

        val string = StringBuilder()
        cutOffLayout?.visibility = View.VISIBLE
        val stringList = storeInfo?.newCutOffTimes

        val size = stringList?.size
        // Joins the entries with "、" and adds no separator after the last one: ["10:00","15:00"]
        // gives "10:00、15:00", and a single entry gives just that entry.
        stringList?.forEachIndexed { index, s ->
            string.append(s)
            if (size != null) {
                if(index != size - 1) string.append("、")
            }
        }
        cutOffText?.text = string
    }

    fun updateStoreLabels(){
        // Type "13" labels are skipped. The first other label goes to slot 1 and each later one
        // overwrites slot 2, so types [5, 13, 7, 9] show 5 and 9 and drop 7.
        var labelV2: SortAdLabelBean? = null
        var labelV3: SortAdLabelBean? = null
        storeInfo?.storeLabelsV2?.forEach {
            if(it.labelType != "13") {
                if(labelV2 == null) {
                    labelV2 = it
                } else {
                    labelV3 = it
                }
            }
        }

        labelV2?.let {
            this.storeLabel1View?.visibility = View.VISIBLE
            this.storeLabel1View?.bindAdLabel(it)
        }?: run {
            this.storeLabel1View?.visibility = View.GONE
        }
        labelV3?.let {
            this.storeLabel2View?.visibility = View.VISIBLE
            this.storeLabel2View?.bindAdLabel(it)
        } ?: run {
            this.storeLabel2View?.visibility = View.GONE
        }
        // The handlers capture the local picks from this call and are replaced on every call; a
        // null or blank url makes the tap do nothing.
        storeLabel1View?.onClick {
            labelV2?.url?.let { url ->
                if (url.isNotBlank()) {
                    RouteNavigator.handleUrl(url)
                }
            }
        }

        storeLabel2View?.onClick {
            labelV3?.url?.let { url ->
                if(url.isNotBlank()) {
                    RouteNavigator.handleUrl(url)
                }
            }
        }
    }

    fun updateQuoteStatus() {
        // With no bean the whole block is skipped and the views keep whatever the earlier bind
        // left.
        storeInfo?.run {
            // Reset first, so that only the branch chosen below makes its own views visible again.
            wholeOrderLabel?.visibility = View.GONE
            priceRangeText?.visibility = View.GONE
            quoteStatusText?.visibility = View.GONE
            reportButton?.visibility = View.GONE
            statusRow?.visibility = View.GONE

            // Returns early when showNotice reports that it handled the tap; otherwise it queues a
            // tagged request for the report-order confirm dialog carrying this row's position and
            // store id, then records the click with the tracker.
            reportButton?.onClick {
                if (ToastHelper.showNotice(getContext(), selected)) return@onClick
                val map = hashMapOf<String, Any?>()
                map.put("childIndex", position.toString())
                map.put("storeId", storeInfo!!.storeId)
                map.put("type", "INQUIRY_REPORT_ORDER_LIST")
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap("showReportOrderConfirmDialog", map))
                storeInfo?.let {
                    SensorsInquiryTracker.trackClickWholeQuote(
                        inquiryId = it.quoteBasicInfo?.inquiryId?: "",
                        carBrand = it.quoteBasicInfo?.carBrandName?: "",
                        decodeCount = it.resolvedTotalCount,
                        storeId = it.storeId?: "",
                        storeName = it.storeName?: ""
                    )
                }
            }
            statusBackground?.setBackgroundResource(R.drawable.bg_quote_status)
            // A whole-order quote shows a price range instead of the status row; statusRow stays
            // hidden on this path.
            if (isWholeOrderQuote) {
                wholeOrderLabel?.visibility = View.VISIBLE
                priceRangeText?.visibility = View.VISIBLE

                // A null range shows a placeholder. Otherwise the open-invoice flag picks
                // priceRange and its absence picks btPriceRange, each end rounded, with a missing
                // end becoming 0. Ends that round equal show one value: 99.5 and 100.4 both round
                // to 100.
                val priceText = if (range == null) {
                    "计算中"
                } else {
                    range?.run {
                        val min = (priceRange?.minPrice?.roundToInt() ?: 0)
                        val max = (priceRange?.maxPrice?.roundToInt() ?: 0)
                        val btMin = (btPriceRange?.minPrice?.roundToInt() ?: 0)
                        val btMax = (btPriceRange?.maxPrice?.roundToInt() ?: 0)
                        if (quoteBasicInfo?.isOpenInvoice == true) {
                            if (min == max) {
                                NumberUtils.formatThousands(max)
                            } else {
                                "${NumberUtils.formatThousands(min)} ~ ${NumberUtils.formatThousands(max)}"
                            }
                        } else {
                            if (btMin == btMax) {
                                NumberUtils.formatThousands(btMax)
                            } else {
                                "${NumberUtils.formatThousands(btMin)} ~ ${NumberUtils.formatThousands(btMax)}"
                            }
                        }
                    }
                }
                priceRangeText?.text = priceText ?: ""
                quoteStatusText?.visibility = View.VISIBLE
                quoteStatusText?.text = "已整单报出"
                quoteStatusText?.setTextColor(Color.parseColor("#32B418"))
            } else {
                // The two whole-distribution checks must come before the plain UNQUOTE test, or a
                // WHOLE_DISTRIBUTED store still at UNQUOTE would fall into the ordinary quoting
                // branch.
                if (wholeOrderQuotationStatus == "WHOLE_DISTRIBUTED" && quoteStatusId == "UNQUOTE") {
                    quoteStatusText?.visibility = View.VISIBLE
                    quoteStatusText?.text = "整单报价中"
                    quoteStatusText?.setTextColor(Color.parseColor("#3E3F55"))
                    showQuoteStatus("您的需求正在",
                        "整单报价中",
                        Color.parseColor("#F7761A")
                    )
                } else if (wholeOrderQuotationStatus == "ENABLE_WHOLE_DISTRIBUTE" && quoteStatusId == "QUOTE") {
                    // Only this status combination exposes the report button set up above.
                    reportButton?.visibility = View.VISIBLE
                    showQuoteStatus("您的需求",
                        "已报价完成",
                        Color.parseColor("#32B418")
                    )
                } else if (quoteStatusId == "UNQUOTE") {
                    // Only this branch swaps the status background; the other branches keep the
                    // default set before the if.
                    statusBackground?.setBackgroundResource(R.drawable.bg_quote_status_quoting)
                    quoteStatusText?.visibility = View.VISIBLE
                    quoteStatusText?.text = "报价中"
                    quoteStatusText?.setTextColor(Color.parseColor("#FF740B"))
                    showQuoteStatus("您的需求",
                        "正在报价中",
                        Color.parseColor("#FC6405")
                    )
                } else {
                    quoteStatusText?.visibility = View.VISIBLE
                    quoteStatusText?.text = "报价完成"
                    quoteStatusText?.setTextColor(Color.parseColor("#32B418"))
                    showQuoteStatus("您的需求已",
                        "报价完成",
                        Color.parseColor("#32B418")
                    )
                }
            }


            // Missing counts show as 0, so a store with no data reads "(0/0)".
            val quotedCount = (storeInfo?.realResolvedQuotedCount ?: 0).toString()
            val totalCount = (storeInfo?.resolvedTotalCount ?: 0).toString()
            // Colours the brackets and the quoted count; the slash and total get no span here. For
            // "(12/20)" the spans cover [0,1), [1,3) and [6,7).
            val spannable = SpannableString("($quotedCount/$totalCount)")
            spannable.setSpan(
                ForegroundColorSpan(getContext().resources.getColor(R.color.quote_count_bracket)),
                0,
                "(".length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // only the quoted count gets the highlight colour
            spannable.setSpan(
                ForegroundColorSpan(getContext().resources.getColor(R.color.quote_count_value)),
                "(".length,
                quotedCount.length + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(getContext().resources.getColor(R.color.quote_count_bracket)),
                spannable.length - 1,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            quoteCountText?.text = spannable
        }
    }

    /**
     * Also shows the status row hidden at the start of updateQuoteStatus, so every branch that
     * calls this brings the row back.
     */
    fun showQuoteStatus(startText: String, centerText: String, centerColor: Int) {
        statusRow?.visibility = View.VISIBLE
        statusLabelText?.text = startText
        statusText?.text = centerText
        statusText?.setTextColor(centerColor)
    }

    /**
     * The local stockGroup holds the bean and hides the view field of the same name, which is
     * reached through this.stockGroup.
     */
    fun updateStockInfo() {
        val stockGroup = storeInfo
        // Multi-stock wins over any stock name. A cloud-inventory name goes in the grouped view,
        // any other name in the plain text view, and an empty name hides both views.
        if (stockGroup?.isMultiStock == true) {
            this.stockGroup?.visibility = View.GONE
            stockNameText?.visibility = View.VISIBLE
            stockNameText?.text = "多仓发货"
        } else {
            if (!stockGroup?.stockName.isNullOrEmpty()) {
                if (stockGroup?.showStockInfo?.isCloudInventory == true) {
                    this.stockGroup?.visibility = View.VISIBLE
                    stockNameText?.visibility = View.GONE
                    cloudStockText?.text = stockGroup?.stockName
                } else {
                    this.stockGroup?.visibility = View.GONE
                    stockNameText?.visibility = View.VISIBLE
                    stockNameText?.text = stockGroup?.stockName
                }
            } else {
                this.stockGroup?.visibility = View.GONE
                stockNameText?.visibility = View.GONE
            }
        }

        val freeShipInfo = storeInfo?.freeShipInfo
        // Null and empty both hide the free-shipping text; any other value is shown as is.
        if (freeShipInfo.isNullOrEmpty()) {
            freeShipText?.visibility = View.GONE
        } else {
            freeShipText?.visibility = View.VISIBLE
            freeShipText?.text = storeInfo?.freeShipInfo
        }
    }

    fun updateStoreHeader() {
        storeNameText?.text = storeInfo?.storeName

        // An offline store gets its own icon drawn at alpha 76 of 255, about 30% opacity, against
        // full opacity when online.
        if (storeInfo?.isOnline == true) {
            onlineIcon?.setImageResource(R.drawable.ic_store_online)
            onlineIcon?.imageAlpha = 255
        } else {
            onlineIcon?.setImageResource(R.drawable.ic_store_offline)
            onlineIcon?.imageAlpha = 76
        }

        // Sends the fixed code 297 with the current bean to the item listener; the tap does
        // nothing while either the bean or the listener is null.
        onlineIcon?.onClick {
            storeInfo?.let {
                this@CECQuotationSupplierHeader.listener?.onItemClick(297, it)
            }
        }
    }

    /**
     * Unless the notice check stops it, serializes the store id, score and sales with
     * needAdvertisement set to true into JSON and opens the "ADSupplierDetail" route with that
     * string.
     */
    fun reportAdvertisement() {
        val context = this.context
        if(context != null && ToastHelper.showNotice(context, selected)) return
        val params = JsonObject()
        params.addProperty("storeId",storeInfo?.storeId)
        params.addProperty("score",storeInfo?.storeScore)
        params.addProperty("sales",storeInfo?.sales)
        params.addProperty("needAdvertisement", true)
        val paramsString = params.toString()
        RouteNavigator.performRnRoute("ADSupplierDetail",paramsString, false)
    }

    /**
     * Same effect as assigning the internal listener field; the online icon handler reads it at
     * tap time, so it can be set before or after bind.
     */
    fun setListener(listV3Click: ItemClickListener) {
        this.listener = listV3Click
    }
}
