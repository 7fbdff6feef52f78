/*
 * Binds one decode-result quotation bean to a list row: bind first lets the base holder run, stops
 * for any other bean type, then calls the bind helpers in a fixed order and finally picks the bar,
 * the background and the store-count line from the row position and the ABATE status. View
 * references are looked up once in init. The status layout comes from a ViewStub that is inflated
 * lazily and kept. The layout's own remark and subtitle colours are captured before any row
 * changes them, so a recycled holder can get them back. bindRemark must run before bindBomb, and
 * bindStatus must run after bindPartsNum and bindPrice, because later helpers override the
 * visibility and icons set by earlier ones.
 */
package app.quotation.holder

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.uikit.text.CECOmitTextView
import com.google.android.flexbox.FlexboxLayout
import app.bootstrap.ModuleRegistry
import app.image5.EpcNavigator
import app.image5.InquiryPopupManager
import app.resids.R
import app.quotation.ToastHelper
import app.quotation.listener.QuotationListener
import app.ui.click.setOnViewClick
import inquiry.tracking.SensorsInquiryTracker
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holder for a decode-result row. The adapter is read only to compute the position passed to the
 * parts-diagram screen. The editable flag feeds the notice checks in the click handlers.
 */
class QuotationDecodeViewHolder(
    val adapter: QuotationListAdapter,
    itemView: View,
    var selectable: Boolean,
    var editable: Boolean,
    var listener: QuotationListener?
) : BaseQuoteViewHolder(itemView) {

    /**
     * Each reference is null if the layout lacks that id, which is why most uses go through safe
     * calls.
     */
    var container: RelativeLayout? = null
    var tagLayout: FlexboxLayout? = null
    var rightIcon: AppCompatImageView? = null
    var bombImage: AppCompatImageView? = null
    var partsNumView: AppCompatTextView? = null
    var partsNameView: AppCompatTextView? = null
    var priceContainer: LinearLayout? = null
    var priceView: AppCompatTextView? = null
    var countView: AppCompatTextView? = null
    var remarkLayout: ConstraintLayout? = null
    var remarkView: CECOmitTextView? = null
    var storeCountBar: View? = null
    var storeCountView: AppCompatTextView? = null
    var remarkImage: AppCompatImageView? = null
    var remarkCountView: AppCompatTextView? = null
    var secondaryBar: View? = null
    var primaryBar: View? = null
    var remarkDivider: View? = null
    /**
     * Once inflated, the stub leaves the view tree, so later binds show and hide stubLayout
     * instead; the three stub fields stay null until inflateStatus runs.
     */
    var statusStub: ViewStub? = null
    var stubLayout: LinearLayout? = null
    var stubTitle: AppCompatTextView? = null
    var stubSubtitle: AppCompatTextView? = null

    // Layout text colours that ABATE rows change, restored for the other rows.
    var remarkColors: ColorStateList? = null
    /**
     * Falls back to 0 when remarkView is missing.
     */
    var remarkHintColor = 0
    /**
     * Captured right after inflation, before any ABATE colour is set, so UNQUOTE rows that are not
     * ABATE can restore it.
     */
    var stubSubtitleColors: ColorStateList? = null

    /**
     * Read each time a click handler runs, so changing editable later affects handlers that were
     * already attached.
     */
    val isEditable: Boolean
        get() = editable

    init {
        container = itemView.findViewById(R.id.container)
        tagLayout = itemView.findViewById(R.id.tag_layout)
        partsNameView = itemView.findViewById(R.id.parts_name_view)
        partsNumView = itemView.findViewById(R.id.parts_num_view)
        bombImage = itemView.findViewById(R.id.bomb_image)
        rightIcon = itemView.findViewById(R.id.right_icon)
        priceContainer = itemView.findViewById(R.id.price_container)
        priceView = itemView.findViewById(R.id.price_view)
        countView = itemView.findViewById(R.id.count_view)
        remarkLayout = itemView.findViewById(R.id.remark_layout)
        remarkView = itemView.findViewById(R.id.remark_view)
        remarkImage = itemView.findViewById(R.id.remark_image)
        remarkCountView = itemView.findViewById(R.id.remark_count_view)
        statusStub = itemView.findViewById(R.id.quotation_decode_notify_status_stub)
        secondaryBar = itemView.findViewById(R.id.secondary_bar)
        primaryBar = itemView.findViewById(R.id.primary_bar)
        remarkDivider = itemView.findViewById(R.id.remark_divider)
        storeCountBar = itemView.findViewById(R.id.store_count_bar)
        storeCountView = itemView.findViewById(R.id.store_count_view)
        // Read before any bind, so the stored values are the layout's own and not the ABATE
        // colours a recycled row may carry.
        remarkColors = remarkView?.textColors
        remarkHintColor = remarkView?.hintColor ?: 0
    }

    /**
     * The null check on stubLayout keeps ViewStub.inflate, which works only once per stub, from
     * being called a second time; every bindStatus path that shows the status calls this first.
     */
    fun inflateStatus() {
        if (stubLayout == null) {
            stubLayout = statusStub?.inflate() as LinearLayout?
            stubTitle = stubLayout?.findViewById(R.id.quotation_decode_status_title)
            stubSubtitle = stubLayout?.findViewById(R.id.quotation_decode_status_subtitle)
            stubSubtitleColors = stubSubtitle?.textColors
        }
    }

    override fun bind(
        quotationItemBean: CECBaseQuotationV3Bean,
        position: Int,
        itemCount: Int
    ) {
        // The base bind runs for every bean type, but only decode results get the rest of this
        // method.
        super.bind(quotationItemBean, position, itemCount)
        if (quotationItemBean !is CECDecodeResultV3Bean) {
            return
        }
        if (itemView.context == null) {
            return
        }
        container?.visibility = View.VISIBLE
        // bindRemark decides whether bombImage or rightIcon is visible before bindBomb sets their
        // icons and clicks; bindStatus comes after bindPrice so that resetViews for RE_DECODE can
        // hide what bindPrice showed.
        bindPartsName(quotationItemBean)
        bindPartsNum(quotationItemBean.partsNum)
        bindPrice(quotationItemBean.competitivePrice, quotationItemBean.recommendAmount)
        bindRemark(quotationItemBean)
        bindBomb(quotationItemBean)
        bindStatus(quotationItemBean)
        bindRemarkStyle(quotationItemBean)
        // For example, an ABATE item at position 3 gets the secondary bar and the secondary abate
        // background, and a non-ABATE item at position 0 gets the primary bar and the first-row
        // background.
        if (position == 0) {
            primaryBar!!.visibility = View.VISIBLE
            secondaryBar!!.visibility = View.GONE
            if ("ABATE" == quotationItemBean.inquiryStatusId) {
                container?.setBackgroundResource(R.drawable.quoted_price_detail_container_bg)
            } else {
                container?.setBackgroundResource(R.drawable.quoted_price_first_container_bg)
            }
        } else {
            primaryBar!!.visibility = View.GONE
            secondaryBar!!.visibility = View.VISIBLE
            if ("ABATE" == quotationItemBean.inquiryStatusId) {
                container?.setBackgroundResource(R.drawable.quoted_price_secondary_container_abate)
            } else {
                container?.setBackgroundResource(R.drawable.quoted_price_secondary_container_bg)
            }
        }
        // Zero or a negative count hides the bar; a count of 3 is written into the format string
        // and shown.
        if (quotationItemBean.systemFindGoodsStoreNum > 0) {
            storeCountBar!!.visibility = View.VISIBLE
            val storeNumFormat = ResourceUtils.getStringById(R.string.inquiry_system_find_goods_store_num_format)
            storeCountView!!.text =
                String.format(storeNumFormat, quotationItemBean.systemFindGoodsStoreNum)
        } else {
            storeCountBar!!.visibility = View.GONE
        }
    }

    /**
     * An empty price still writes the placeholder text but hides the view. A non-empty price is
     * formatted by NumberUtils and shown after a currency sign.
     */
    fun bindPrice(competitivePrice: String?, recommendAmount: Int?) {
        priceView?.let { priceView ->
            if (StringUtils3.isEmpty(competitivePrice)) {
                val refPriceFormat = ResourceUtils.getStringById(R.string.inquiry_4S_ref_price_with_param)
                priceView.text = String.format(refPriceFormat, "--")
                priceView.visibility = View.GONE
            } else {
                val epcRefPriceFormat = ResourceUtils.getStringById(R.string.inquiry_epc_ref_price)
                priceView.text = String.format(
                    epcRefPriceFormat,
                    "¥",
                    NumberUtils.formatPriceString(competitivePrice)
                )
                priceView.visibility = View.VISIBLE
            }
        }
        countView?.let { countView ->
            if (recommendAmount != null && recommendAmount > 1) {
                countView.text =
                    String.format(Locale.getDefault(), "原车需装%d件", recommendAmount)
                countView.visibility = View.VISIBLE
            } else {
                countView.visibility = View.GONE
            }
        }
        // The container hides only when neither child is visible. For example, an empty price with
        // recommendAmount 1 hides it, but an empty price with recommendAmount 2 keeps it open for
        // the count alone.
        if ((priceView == null || priceView!!.visibility != View.VISIBLE)
            && (countView == null || countView!!.visibility != View.VISIBLE)
        ) {
            priceContainer?.visibility = View.GONE
        } else {
            priceContainer?.visibility = View.VISIBLE
        }
    }

    fun bindRemarkStyle(quotationItemBean: CECDecodeResultV3Bean?) {
        if (quotationItemBean == null) {
            return
        }
        // ABATE rows get the voided remark style; other rows get the layout's back (it sets no
        // remark icon).
        if ("ABATE" == quotationItemBean.inquiryStatusId) {
            remarkView?.let { remarkView ->
                remarkView.setTextColor(ResourceUtils.getColorById(R.color.abate_remark_color))
                remarkView.setHintColor(ResourceUtils.getColorById(R.color.abate_remark_color))
                remarkView.setDrawable(ResourceUtils.getDrawableById(R.drawable.ic_abate_status))
            }
        } else {
            remarkView?.let { remarkView ->
                remarkView.setTextColor(remarkColors)
                remarkView.setHintColor(remarkHintColor)
                remarkView.setDrawable(null)
            }
        }
    }

    /**
     * 绑定件号
     */
    fun bindPartsNum(partsNum: String?) {
        // An empty number hides the view but leaves its old text in place, unseen.
        partsNumView?.let { partsNumView ->
            if (StringUtils3.isEmpty(partsNum)) {
                partsNumView.visibility = View.GONE
            } else {
                partsNumView.text = partsNum
                partsNumView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 绑定配件名称
     */
    fun bindPartsName(quotationItem: CECDecodeResultV3Bean?) {
        // An empty name clears the text rather than hiding the view. ABATE rows show the name
        // without styling, and all other rows get highlighted characters.
        if (StringUtils3.isEmpty(quotationItem?.partsName)) {
            partsNameView?.let {
                it.text = ""
            }
        } else {
            if (quotationItem?.inquiryStatusId == "ABATE") {
                partsNameView?.let {
                    it.text = quotationItem.partsName
                }
            } else {
                // Each match of the resource pattern colours only its first character, the span
                // from start to start+1; a match at index 2, for example, colours index 2 alone.
                val ss = SpannableString(quotationItem?.partsName!!)
                val pattern = Pattern.compile(itemView.context.getString(R.string.inquiry_parts_name_highlight_pattern))
                val matcher = pattern.matcher(quotationItem.partsName!!)
                while (matcher.find()) {
                    ss.setSpan(ForegroundColorSpan(Color.parseColor("#FFE885")), matcher.start(), matcher.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                partsNameView?.let { v ->
                    v.text = ss
                }
            }
        }
    }

    /**
     * 绑定报价备注
     */
    fun bindRemark(quotationItem: CECDecodeResultV3Bean?) {
        remarkView?.let { remarkView ->
            if (StringUtils3.isEmpty(quotationItem?.remark)) {
                remarkView.visibility = View.GONE
                // Removing the listener keeps a recycled row from opening the previous item's
                // remark.
                remarkView.setOnClickListener(null)
                // When both views exist, exactly one diagram icon is visible: bombImage when there
                // is no remark, rightIcon when there is one.
                bombImage?.visibility = View.VISIBLE
                rightIcon?.visibility = View.GONE
            } else {
                bombImage?.visibility = View.GONE
                rightIcon?.visibility = View.VISIBLE
                // The same prefix is added to the popup text, so the row and the popup show the
                // same string.
                remarkView.setOriginalText("注：" + quotationItem?.remark)
                remarkView.visibility = View.VISIBLE
                remarkView.setOnViewClick {
                    // The click does nothing when the view isn't clickable. inquiryId becomes an
                    // empty string when any link of the chain is null.
                    if (remarkView.isClickable) {
                        val inquiryId = quotationItem?.quotationResult?.paramsHolder?.inquiryId ?: ""
                        SensorsInquiryTracker.trackPageEventWithObjects(
                            "INQUIRY_OE_REMARK_CLICK",
                            "replacement",
                            inquiryId,
                            null
                        )
                        InquiryPopupManager.showRemarkTips(
                            remarkView.context,
                            remarkView,
                            itemView,
                            "注：" + quotationItem?.remark
                        )
                    }
                }
            }
        }
        remarkImage?.let { remarkImage ->
            if (StringUtils3.isListEmpty(quotationItem?.remarkImgs) || StringUtils3.isEmpty(quotationItem?.remarkImgs?.get(0))) {
                remarkImage.visibility = View.GONE
            } else {
                Glide.with(remarkImage.context)
                        .asBitmap()
                        .load(quotationItem?.remarkImgs!![0])
                        .into(remarkImage)
                remarkImage.visibility = View.VISIBLE
                remarkImage.setOnViewClick {
                    // When showNotice returns true the click ends here; the photo viewer opens
                    // only when it returns false.
                    if (ToastHelper.showNotice(
                                    itemView.context,
                                    isEditable
                            )
                    ) {
                        return@setOnViewClick
                    }
                    // The viewer gets the whole image list and starts at index 0.
                    ModuleRegistry.getInstance()
                            .getModule("/uiKit/viewPhoto")
                            .withInt("imageIndex", 0)
                            .withStringArrayList("imageList", quotationItem?.remarkImgs!! as ArrayList<String>)
                            .navigate()
                }
            }
        }
        remarkCountView?.let { remarkCountView ->
            if (StringUtils3.isListEmpty(quotationItem?.remarkImgs)) {
                remarkCountView.visibility = View.GONE
            } else {
                // A single image shows no counter. Three images show "+3", a total that includes
                // the image already on screen.
                if (quotationItem?.remarkImgs!!.size == 1) {
                    remarkCountView.visibility = View.GONE
                } else {
                    remarkCountView.visibility = View.VISIBLE
                    remarkCountView.text = "+" + quotationItem.remarkImgs!!.size
                }
            }
        }
        // The remark block and its divider hide together, and only when neither the image nor the
        // remark text is visible.
        if ((remarkImage == null || remarkImage!!.visibility != View.VISIBLE)
                && (remarkView == null || remarkView!!.visibility != View.VISIBLE)) {
            remarkLayout?.visibility = View.GONE
            remarkDivider?.visibility = View.GONE
        } else {
            remarkLayout?.visibility = View.VISIBLE
            remarkDivider?.visibility = View.VISIBLE
        }
    }

    /**
     * 绑定爆炸图
     */
    fun bindBomb(quotationItem: CECDecodeResultV3Bean?) {
        if (quotationItem == null) {
            return
        }
        val bombPicBean = quotationItem.bombPicBean
        // A diagram counts as present only when isHasBomb is true and bombPicBean holds at least
        // one image; a null bombPicBean counts as none.
        val existBomb = quotationItem.isHasBomb && StringUtils3.isListNotEmpty(bombPicBean?.images)
        bombImage?.let { bombImage ->
            if (existBomb) {
                bombImage.setImageResource(R.drawable.ic_epc)
                rightIcon?.setImageResource(R.drawable.ic_epc)
                // rightIcon forwards its click to bombImage, so both icons share one handler
                // whichever of them bindRemark made visible.
                rightIcon?.setOnViewClick { bombImage.performClick() }
                bombImage.setOnViewClick {
                    if (ToastHelper.showNotice(itemView.context, isEditable)) return@setOnViewClick
                    //EPC详情页
                    if (StringUtils3.isNotEmpty(quotationItem.partsNum)) {
                        // The position comes from the adapter data, not from this row. With 10
                        // items and a supplier-added item it is 8; with 10 items and none it is 9;
                        // with no data it is -1.
                        val index = adapter?.adapter?.data?.indexOfFirst { it.isSupplierAdd } ?: -1
                        val itemSize = adapter?.adapter?.data?.size ?: 0
                        val position = if (index > -1) itemSize - 2 else itemSize - 1
                        EpcNavigator.openEpcDetail(bombImage.context, quotationItem, false, position)
                    }
                }
            } else {
                bombImage.setImageResource(R.drawable.ic_epc_null)
                rightIcon?.setImageResource(R.drawable.ic_epc_null)
                rightIcon?.setOnViewClick { bombImage.performClick() }
                bombImage.setOnViewClick {
                    // markedType is read from two parents up. MODIFY_VIN shows its own tip in
                    // place of the no-diagram tip.
                    val markedType: String? = quotationItem.parent?.parent?.paramsHolder?.markedType
                    if ("MODIFY_VIN" == markedType) {
                        //修改车架号
                        ToastUtils.showShortToast(bombImage.context.getString(R.string.inquiry_modify_vin_tip))
                        return@setOnViewClick
                    }
                    ToastUtils.showShortToast(bombImage.context.getString(R.string.inquiry_no_epc_tip))
                }
            }
        }
    }

    /**
     * Called only from the RE_DECODE branch of bindStatus, after the other helpers have run. It
     * hides the part number, price and count views and sets the disabled diagram icon. It leaves
     * priceContainer visible if bindPrice showed it, and it keeps the click handlers bindBomb
     * attached.
     */
    fun resetViews() {
        partsNumView?.visibility = View.GONE
        priceView?.visibility = View.GONE
        countView?.visibility = View.GONE
        bombImage?.setImageResource(R.drawable.ic_epc_disable)
    }

    /**
     * 绑定报价状态
     */
    fun bindStatus(quotationItem: CECDecodeResultV3Bean?) {
        // A null statusId hides the status layout and returns.
        if (quotationItem?.statusId == null) {
            stubLayout?.visibility = View.GONE
            return
        }
        // Only an exact match of this text gets the ellipsis; the adjusted text is used as the
        // UNQUOTE title and can become the RE_DECODE title.
        var statusDesc = quotationItem.statusDesc
        if ("报价中" == statusDesc) {
            statusDesc = "报价中…"
        }
        // Branches that show the layout set the title text and colour every time, because a
        // recycled holder keeps the previous row's values. ABATE rows get the same grey in every
        // branch.
        when (quotationItem.statusId) {
            "OUT_OF_STOCK" -> {
                inflateStatus()
                stubLayout?.visibility = View.VISIBLE
                stubTitle?.let { stubTitle ->
                    stubTitle.text = "没有符合要求的供应商"
                    if ("ABATE" == quotationItem.inquiryStatusId) {
                        stubTitle.setTextColor(Color.parseColor("#FF969799"))
                    } else {
                        stubTitle.setTextColor(Color.parseColor("#FFE51E1E"))
                    }
                }
                stubSubtitle?.visibility = View.GONE
            }
            "UNQUOTE" -> if (StringUtils3.isListEmpty(quotationItem.layers) && StringUtils3.isListEmpty(
                    quotationItem.outOfStockStoreIds
                )
            ) {
                inflateStatus()
                stubLayout?.visibility = View.VISIBLE
                stubTitle?.let { stubTitle ->
                    if ("ABATE" == quotationItem.inquiryStatusId) {
                        stubTitle.setTextColor(Color.parseColor("#FF969799"))
                    } else {
                        stubTitle.setTextColor(Color.parseColor("#FF16AE0A"))
                    }
                    stubTitle.text = statusDesc
                }
                // The subtitle shows storeHolidayDesc only when it is present. Rows that are not
                // ABATE get back the colour captured at inflation, undoing any grey left by an
                // earlier ABATE row.
                if (StringUtils3.isNotEmpty(quotationItem.storeHolidayDesc)) {
                    stubSubtitle?.let { stubSubtitle ->
                        stubSubtitle.visibility = View.VISIBLE
                        stubSubtitle.text = quotationItem.storeHolidayDesc
                        if ("ABATE" == quotationItem.inquiryStatusId) {
                            stubSubtitle.setTextColor(Color.parseColor("#FF969799"))
                        } else {
                            stubSubtitle.setTextColor(stubSubtitleColors)
                        }
                    }
                } else {
                    stubSubtitle?.visibility = View.GONE
                }
            } else if (quotationItem.oeQuoteCount == 0) {
                inflateStatus()
                stubLayout?.visibility = View.VISIBLE
                stubTitle?.let { stubTitle ->
                    stubTitle.text = "没有符合要求的供应商"
                    if ("ABATE" == quotationItem.inquiryStatusId) {
                        stubTitle.setTextColor(Color.parseColor("#FF969799"))
                    } else {
                        stubTitle.setTextColor(Color.parseColor("#E51E1E"))
                    }
                }
                stubSubtitle?.visibility = View.GONE
            } else {
                stubLayout?.visibility = View.GONE
            }
            "RE_DECODE" -> {
                inflateStatus()
                stubLayout?.visibility = View.VISIBLE
                stubTitle?.let { stubTitle ->
                    stubTitle.text = if (StringUtils3.isEmpty(statusDesc) || "译码中" == statusDesc) "译码中..." else statusDesc
                    if ("ABATE" == quotationItem.inquiryStatusId) {
                        stubTitle.setTextColor(Color.parseColor("#FF969799"))
                    } else {
                        stubTitle.setTextColor(Color.parseColor("#FF16AE0A"))
                    }
                }
                stubSubtitle?.visibility = View.GONE
                // Runs after bindPrice and bindPartsNum, so it overrides their visibility for rows
                // that are still decoding.
                resetViews()
            }
            else -> {
                // Any other statusId, unknown ones included, hides the layout first and shows it
                // again only when oeQuoteCount is 0.
                stubLayout?.visibility = View.GONE
                if (quotationItem.oeQuoteCount == 0) {
                    inflateStatus()
                    stubLayout?.visibility = View.VISIBLE
                    stubTitle?.let { stubTitle ->
                        stubTitle.text = "没有符合要求的供应商"
                        if ("ABATE" == quotationItem.inquiryStatusId) {
                            stubTitle.setTextColor(Color.parseColor("#FF969799"))
                        } else {
                            stubTitle.setTextColor(Color.parseColor("#FFE51E1E"))
                        }
                    }
                    stubSubtitle?.visibility = View.GONE
                } else {
                    stubLayout?.visibility = View.GONE
                }
            }
        }
    }
}
