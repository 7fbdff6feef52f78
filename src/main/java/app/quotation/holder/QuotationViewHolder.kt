/*
 * Renders one decoded part row of a quotation list. bind passes the item on only when it is a
 * CECDecodeResultV3Bean and the context is present, then fills the name, number, price, remark,
 * BOM icon, status row, price click, voided styling, serial and store count in a fixed order.
 * Later steps can overwrite earlier ones: the RE_DECODE status calls resetViews, which hides the
 * number and price just bound and swaps the BOM icon. Holders are recycled, so most steps set both
 * the shown and the hidden state. The constructor saves the layout's own text colours so
 * non-voided rows can be restored.
 */
package app.quotation.holder

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bootstrap.ModuleRegistry
import app.image5.EpcNavigator
import app.image5.InquiryPopupManager
import app.inquiry.nav.InquiryNavigator
import app.quotation.ToastHelper
import app.quotation.listener.QuotationListener
import app.resids.R
import app.ui.click.setOnClickAction
import com.bumptech.glide.Glide
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.uikit.text.CECOmitTextView
import java.util.Locale
import java.util.regex.Pattern

/**
 * 报价列表 ViewHolder
 *
 * 负责渲染单个配件的报价信息，包括:
 * - 配件名称和编号
 * - 价格信息
 * - 作废询价样式
 * - 状态提示
 * - 备注信息及备注图片
 * - BOM 状态和详情入口
 */
class QuotationViewHolder : BaseQuoteViewHolder {

    /**
     * Passed to ToastHelper.showNotice when the price is clicked; a true result from that call
     * stops the navigation.
     */
    val findGoodsFlag: Boolean

    /** 是否仅用于展示 */
    private val isDisplayOnly: Boolean

    private val listener: QuotationListener?

    val adapter: QuotationListAdapter

    // UI 组件
    private var rootLayout: ConstraintLayout? = null
    private var partsNameText: AppCompatTextView? = null
    private var partsNumText: AppCompatTextView? = null
    private var remarkIcon: AppCompatImageView? = null
    private var remarkIconAlt: AppCompatImageView? = null
    /**
     * Parent of priceText and originalPartsText; bindPrice shows it only while at least one of
     * them is visible.
     */
    private var priceLayout: LinearLayout? = null
    private var priceText: AppCompatTextView? = null
    private var originalPartsText: AppCompatTextView? = null
    /**
     * Parent of the remark text and the remark image; bindRemark shows it only while one of those
     * two is visible.
     */
    private var remarkLayout: ConstraintLayout? = null
    private var remarkText: CECOmitTextView? = null
    private var bombImage: AppCompatImageView? = null
    private var remarkCountText: AppCompatTextView? = null
    private var serialText: AppCompatTextView? = null
    /**
     * Stub for the status row; it is inflated at most once, by inflateStubIfNeeded.
     */
    private var stubView: ViewStub? = null
    /**
     * Stays null until the stub is inflated, so every status call uses safe calls on it and on the
     * two texts found inside it.
     */
    private var inflatedLayout: LinearLayout? = null
    private var inflatedTitleText: AppCompatTextView? = null
    private var holidayText: AppCompatTextView? = null
    /**
     * Declared non-null, unlike the other views, so these two ids must be present in the item
     * layout.
     */
    private val storeCountText: AppCompatTextView
    private val storeCountView: View

    // Layout text colours that ABATE rows change, restored for the other rows.
    private val partsNameColors: ColorStateList?
    private val partsNumColors: ColorStateList?
    private val remarkColors: ColorStateList?
    private val remarkHintColor: Int
    /**
     * Filled at stub inflation rather than in the constructor, because the holiday text only
     * exists after the stub is inflated.
     */
    private var holidayColors: ColorStateList? = null

    constructor(
        adapter: QuotationListAdapter,
        view: View,
        findGoodsFlag: Boolean,
        isDisplayOnly: Boolean,
        listener: QuotationListener?
    ) : super(view) {
        this.adapter = adapter
        this.findGoodsFlag = findGoodsFlag
        this.isDisplayOnly = isDisplayOnly
        this.listener = listener

        // All views are looked up once here and reused for every item this recycled holder binds.
        rootLayout = view.findViewById(R.id.cl_root)
        partsNameText = view.findViewById(R.id.tv_parts_name)
        partsNumText = view.findViewById(R.id.tv_parts_num)
        remarkIcon = view.findViewById(R.id.iv_bomb)
        remarkIconAlt = view.findViewById(R.id.iv_bomb_remark)
        priceLayout = view.findViewById(R.id.ll_price)
        priceText = view.findViewById(R.id.tv_price)
        originalPartsText = view.findViewById(R.id.tv_original_count)
        remarkLayout = view.findViewById(R.id.cl_remark)
        remarkText = view.findViewById(R.id.tv_remark)
        bombImage = view.findViewById(R.id.iv_remark_img)
        remarkCountText = view.findViewById(R.id.tv_remark_img_count)
        serialText = view.findViewById(R.id.tv_serial)
        stubView = view.findViewById(R.id.vs_status)
        storeCountView = view.findViewById(R.id.layout_store_num)
        storeCountText = view.findViewById(R.id.tv_store_num)
        // Taken before any bind call changes them, so remarkStyle can put a non-voided row back to
        // the layout's original colours.
        partsNameColors = partsNameText?.textColors
        partsNumColors = partsNumText?.textColors
        remarkColors = remarkText?.textColors
        // If the remark view is missing, the hint colour falls back to 0.
        remarkHintColor = remarkText?.hintColor ?: 0
    }

    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        // The base class binds first; every other item type gets no further work here.
        super.bind(data, position, itemCount)
        if (data is CECDecodeResultV3Bean) {
            // The steps below run in this order on purpose. bindStatus follows bindPartsNum and
            // bindPrice because RE_DECODE hides them again, and remarkStyle runs after bindRemark
            // so the voided colours replace what the remark step left.
            if (itemView.context == null) {
                return
            }

            // 绑定配件名称
            bindPartsName(data)

            // 绑定配件编号
            bindPartsNum(data.partsNum)

            // 绑定价格
            bindPrice(data.competitivePrice, data.recommendAmount)

            // 绑定备注
            bindRemark(data)

            // 绑定 BOM
            bindBomb(data)

            // 绑定状态
            bindStatus(data)

            // 绑定价格点击
            bindInquiryButton(data.quotationResult?.paramsHolder?.inquiryId)

            // 作废样式
            remarkStyle(data)

            // 序号
            bindSerial(data)

            // 找货店铺数
            bindNumber(data)
        }
    }

    /**
     * 懒加载 ViewStub，用于显示状态提示
     */
    fun inflateStubIfNeeded() {
        // A ViewStub can be inflated only once, so the null check on the inflated layout guards
        // against a second inflate.
        if (inflatedLayout == null) {
            val inflated: View? = stubView?.inflate()
            // The stub's layout root is expected to be a LinearLayout; the cast fails otherwise.
            inflatedLayout = inflated as LinearLayout?
            inflatedTitleText = inflatedLayout?.findViewById(R.id.tv_status)
            holidayText = inflatedLayout?.findViewById(R.id.tv_holiday)
            // Saved before any status colour is applied, so non-voided UNQUOTE rows can go back to
            // the layout's holiday colour.
            holidayColors = holidayText?.textColors
        }
    }

    /**
     * 绑定配件编号
     */
    fun bindPartsNum(num: String?) {
        if (partsNumText != null) {
            // An empty or null number hides the view instead of showing a blank line.
            if (StringUtils3.isEmptyString(num)) {
                partsNumText?.visibility = View.GONE
            } else {
                partsNumText?.text = num
                partsNumText?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 绑定配件名称
     *
     * 非作废询价时，按正则高亮匹配项的首字符
     */
    fun bindPartsName(data: CECDecodeResultV3Bean?) {
        // An empty name still clears the text, so a recycled holder does not show the previous
        // item's name.
        if (StringUtils3.isEmptyString(data?.partsName)) {
            partsNameText?.text = ""
            return
        }

        // Voided (ABATE) rows show the plain name without highlighting, and remarkStyle colours
        // the whole name.
        if ("ABATE" == data?.inquiryStatusId) {
            partsNameText?.text = data.partsName
            return
        }

        val spannableString = SpannableString(data?.partsName ?: "")

        // 特殊词语高亮
        val pattern = Pattern.compile(itemView.context.getString(R.string.parts_name_highlight_regex))
        val m = pattern.matcher(data?.partsName ?: "")

        // Only the first character of each match is coloured. For example, a match spanning
        // indices 2 to 5 colours index 2 alone.
        while (m.find()) {
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF7F00")),
                m.start(),
                m.start() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        partsNameText?.text = spannableString
    }

    /**
     * 更新价格显示
     *
     * @param competitivePrice 竞争力价格
     * @param recommendAmount 推荐数量
     */
    fun bindPrice(competitivePrice: String?, recommendAmount: Int?) {
        // 竞争力价格
        if (priceText != null) {
            // With no competitive price the text is filled with the placeholder format and then
            // hidden.
            if (StringUtils3.isEmptyString(competitivePrice)) {
                priceText?.text = String.format(
                    ResourceUtils.getStringById(R.string.inquiry_4S_ref_price_with_param),
                    "--",
                )
                priceText?.visibility = View.GONE
            } else {
                // The price is prefixed with the yen sign and formatted by
                // NumberUtils.formatPriceString before the resource format is applied.
                priceText?.text = String.format(
                    ResourceUtils.getStringById(R.string.inquiry_epc_ref_price),
                    "\u00a5",
                    NumberUtils.formatPriceString(competitivePrice)
                )
                priceText?.visibility = View.VISIBLE
            }
        }

        // 推荐数量
        if (originalPartsText != null) {
            // A count of null, 0 or 1 hides the line. For example, 3 shows "原车需装3件".
            if (recommendAmount == null || recommendAmount <= 1) {
                originalPartsText?.visibility = View.GONE
            } else {
                originalPartsText?.text = String.format(Locale.getDefault(), "原车需装%d件", recommendAmount)
                originalPartsText?.visibility = View.VISIBLE
            }
        }

        // 整个价格区域
        if (priceText?.visibility == View.VISIBLE || originalPartsText?.visibility == View.VISIBLE) {
            // If both children are hidden, the whole price block collapses so it leaves no empty
            // gap.
            priceLayout?.visibility = View.VISIBLE
        } else {
            priceLayout?.visibility = View.GONE
        }
    }

    /**
     * 找货店铺数量显示
     */
    fun bindNumber(data: CECDecodeResultV3Bean?) {
        if (data == null) {
            return
        }
        // Zero or a negative count hides the badge; a positive count shows it through the resource
        // format.
        if (data.systemFindGoodsStoreNum > 0) {
            storeCountView.visibility = View.VISIBLE
            storeCountText.text =
                String.format(
                    ResourceUtils.getStringById(R.string.inquiry_find_goods_store_num_format),
                    data.systemFindGoodsStoreNum
                )
            storeCountView.setBackgroundResource(R.drawable.appbase3_bg_corners_16_ffa83f)
        } else {
            storeCountView.visibility = View.GONE
        }
    }

    /**
     * 绑定备注信息
     *
     * 处理：
     * - 文字备注显示
     * - 备注图片显示
     * - 备注图片数量显示
     *
     */
    fun bindRemark(data: CECDecodeResultV3Bean?) {
        // 绑定文字备注
        if (remarkText != null) {
            // With no remark text, the click listener is removed so a recycled view does not open
            // the previous item's remark. The plain BOM icon is shown instead of the alternate
            // icon beside the remark.
            if (StringUtils3.isEmptyString(data?.remark)) {
                remarkText?.visibility = View.GONE
                remarkText?.setOnClickListener(null)
                remarkIcon?.visibility = View.VISIBLE
                remarkIconAlt?.visibility = View.GONE
            } else {
                remarkIcon?.visibility = View.GONE
                remarkIconAlt?.visibility = View.VISIBLE
                remarkText?.visibility = View.VISIBLE
                // The same "注：" prefix is used for the visible text and for the popup, so both
                // show the same string.
                remarkText?.setOriginalText("注：" + data?.remark)
                setOnClickAction(remarkText) {
                    // The click is ignored while the remark view is not clickable.
                    if (!remarkText!!.isClickable) {
                        return@setOnClickAction
                    }
                    InquiryPopupManager
                            .showRemarkTips(
                                remarkText?.context,
                                remarkText!!,
                                itemView,
                                "注：" + data?.remark,
                            )
                }
            }
        }

        // 绑定备注图片
        if (bombImage != null) {
            // An image is shown only when the list is non-empty and its first entry is non-empty;
            // only that first URL is loaded.
            if (!StringUtils3.isEmptyList(data?.remarkImgs) && !StringUtils3.isEmptyString(
                    data!!.remarkImgs!![0]
                )
            ) {
                Glide.with(bombImage!!.context).asBitmap().load(data.remarkImgs!![0]).into(
                    bombImage!!
                )
                bombImage?.visibility = View.VISIBLE

                // Opens the photo viewer at index 0 with the full image list, not only the first
                // image.
                setOnClickAction(bombImage) {
                    ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", 0)
                        .withStringArrayList(
                            "imageList",
                            data.remarkImgs!! as ArrayList<String>
                        )
                        .navigate()
                }
            } else {
                bombImage?.visibility = View.GONE
            }
        }

        // 备注图片数量
        if (remarkCountText != null) {
            // The count shows only for two or more images, and the label is the total. For
            // example, 3 images show "+3"; 1 image hides it.
            if (!StringUtils3.isEmptyList(data?.remarkImgs)
                && !(data?.remarkImgs != null && data.remarkImgs!!.size == 1)
            ) {
                remarkCountText?.visibility = View.VISIBLE
                remarkCountText?.text = "+" + data?.remarkImgs?.size
            } else {
                remarkCountText?.visibility = View.GONE
            }
        }

        // 整个备注区域
        if (remarkText?.visibility == View.VISIBLE || bombImage?.visibility == View.VISIBLE) {
            // As with the price block, the remark block collapses when neither its text nor its
            // image is visible.
            remarkLayout?.visibility = View.VISIBLE
        } else {
            remarkLayout?.visibility = View.GONE
        }
    }

    /**
     * 绑定 BOM 状态和点击事件
     *
     * 根据是否有 BOM 数据，显示不同的图标和点击行为
     */
    fun bindBomb(data: CECDecodeResultV3Bean?) {
        if (data == null) {
            return
        }

        // BOM 参数检查
        val notEmptyBom = (data.isHasBomb
                && StringUtils3.isNotEmptyList(data.bombPicBean?.images))

        // BOM details are offered only when the item has a BOM and the BOM picture bean holds at
        // least one image.
        if (remarkIcon != null) {
            if (notEmptyBom) {
                remarkIcon?.setImageResource(R.drawable.icon_bomb_enabled)
                remarkIconAlt?.setImageResource(R.drawable.icon_bomb_enabled)
                // The alternate icon beside the remark just forwards its click to the main icon,
                // so both share one behaviour.
                setOnClickAction(remarkIconAlt) { remarkIcon?.performClick() }

                setOnClickAction(remarkIcon) {
                    // Without a part number the enabled icon does nothing when clicked.
                    if (StringUtils3.isNotEmptyString(data.partsNum)) {
                        // 有供应商添加项时数量减 2，否则减 1
                        var title = -1
                        var size = 0
                        // Finds the first supplier-added entry in the inner adapter's data, if
                        // any, and reads the list size.
                        if (adapter.adapter != null) {
                            val items: MutableList<out CECBaseAccessIndexBean>? =
                                adapter.adapter?.getData()
                            if (items != null) {
                                for (i in items.indices) {
                                    if (items[i].isSupplierAdd) {
                                        title = i
                                        break
                                    }
                                }
                            }
                            size = adapter.adapter?.getData()?.size ?: 0
                        }
                        // Example: with 5 entries and a supplier-added one, title is 3; with 5
                        // entries and none, it is 4. If the inner adapter is null, size stays 0
                        // and title becomes -1.
                        title = if (title > -1) size - 2 else size - 1
                        EpcNavigator.openEpcDetail(
                            remarkIcon!!.context, data,
                            false, title
                        )
                    }
                }
            } else {
                remarkIcon?.setImageResource(R.drawable.icon_bomb_disabled)
                remarkIconAlt?.setImageResource(R.drawable.icon_bomb_disabled)
                setOnClickAction(remarkIconAlt) {
                    remarkIcon?.performClick()
                }

                setOnClickAction(remarkIcon) {
                    // The toast depends on whether the grandparent bean's markedType is
                    // MODIFY_VIN; every other case gets the generic unavailable message.
                    val isModifyVin = "MODIFY_VIN" == data.parent?.parent?.paramsHolder?.markedType
                    if (isModifyVin) {
                        ToastUtils.showShortToast(
                            remarkIcon?.context?.getString(R.string.toast_bomb_modify_vin)
                        )
                    } else {
                        ToastUtils.showShortToast(remarkIcon?.context?.getString(R.string.toast_bomb_unavailable))
                    }
                }
            }
        }
    }

    /**
     * 绑定价格点击事件
     *
     * 点击后跳转到报错纠正页面
     */
    fun bindInquiryButton(id: String?) {
        // Display-only rows lose the price's compound drawables and get no click handler from this
        // method.
        if (this.isDisplayOnly) {  // 只用于展示
            priceText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            return
        }

        setOnClickAction(priceText) {
            // A true result from showNotice consumes the click, and navigation is skipped.
            if (ToastHelper.showNotice(itemView.context, findGoodsFlag)) {
                return@setOnClickAction
            }

            // The id can be null when the quotation result or its params holder is missing; it is
            // passed on as is.
            InquiryNavigator.openErrorRecovery(id)
        }
    }

    /**
     * 重置为初始状态
     *
     * 隐藏编号与价格，并重置 BOM 图标
     */
    fun resetViews() {
        // Used by the RE_DECODE status. It runs after bindPartsNum, bindPrice and bindBomb, so
        // their results are overwritten. The price block container is not changed here.
        partsNumText?.visibility = View.GONE
        priceText?.visibility = View.GONE
        originalPartsText?.visibility = View.GONE
        remarkIcon?.setImageResource(R.drawable.icon_bomb_default)
    }

    /**
     * 绑定配件状态和提示
     *
     * 处理各种状态显示：
     * - OUT_OF_STOCK: 没有符合要求的供应商
     * - UNQUOTE: 状态描述及门店休息提示，或 oe 报价数为 0 时提示没有符合要求的供应商
     * - RE_DECODE: 译码中
     * - 其他: oe 报价数为 0 时提示没有符合要求的供应商
     */
    fun bindStatus(data: CECDecodeResultV3Bean?) {
        // With no statusId, the status row is hidden, so a recycled holder does not keep the row
        // from its previous item.
        if (data == null || data.statusId == null) {
            inflatedLayout?.visibility = View.GONE
            return
        }

        var statusText = data.statusDesc
        // Only this exact description gets an ellipsis appended; other descriptions are shown as
        // given.
        if ("报价中" == statusText) {
            statusText = "报价中…"
        }
        // The holiday line is hidden first, and only the UNQUOTE branch can show it again.
        holidayText?.visibility = View.GONE

        // In every branch, voided (ABATE) rows use the grey status colour in place of the branch's
        // own colour.
        when (data.statusId) {
            "OUT_OF_STOCK" -> {
                inflateStubIfNeeded()

                inflatedLayout?.visibility = View.VISIBLE
                inflatedTitleText?.text = "没有符合要求的供应商"

                if ("ABATE" == data.inquiryStatusId) {
                    inflatedTitleText?.setTextColor(Color.parseColor("#FF969799"))
                } else {
                    inflatedTitleText?.setTextColor(Color.parseColor("#FFE51E1E"))
                }
            }


            "UNQUOTE" -> {
                // UNQUOTE shows its description and the holiday hint only when there are no layers
                // and no out-of-stock stores. Otherwise it falls back to the no-supplier check on
                // oeQuoteCount.
                if (StringUtils3.isEmptyList(data.layers) && StringUtils3.isEmptyList(data.outOfStockStoreIds)) {
                    inflateStubIfNeeded()

                    inflatedLayout?.visibility = View.VISIBLE

                    if ("ABATE" == data.inquiryStatusId) {
                        inflatedTitleText?.setTextColor(Color.parseColor("#FF969799"))
                    } else {
                        inflatedTitleText?.setTextColor(Color.parseColor("#FF16AE0A"))
                    }
                    inflatedTitleText?.text = statusText

                    // 门店休息提示
                    if (StringUtils3.isNotEmptyString(data.storeHolidayDesc)) {
                        holidayText?.visibility = View.VISIBLE
                        holidayText?.text = data.storeHolidayDesc
                        if ("ABATE" == data.inquiryStatusId) {
                            holidayText?.setTextColor(Color.parseColor("#FF969799"))
                        } else {
                            // Non-voided rows go back to the colour list saved at inflation,
                            // undoing any grey left by an earlier voided item.
                            holidayText?.setTextColor(holidayColors)
                        }
                    } else {
                        holidayText?.visibility = View.GONE
                    }
                } else {
                    if (data.oeQuoteCount == 0) {  // oe 报价数量为 0
                        inflateStubIfNeeded()

                        inflatedLayout?.visibility = View.VISIBLE
                        inflatedTitleText?.text = "没有符合要求的供应商"

                        if ("ABATE" == data.inquiryStatusId) {
                            inflatedTitleText?.setTextColor(Color.parseColor("#FF969799"))
                        } else {
                            inflatedTitleText?.setTextColor(Color.parseColor("#E51E1E"))
                        }
                    } else {
                        inflatedLayout?.visibility = View.GONE
                    }
                }
            }


            "RE_DECODE" -> {
                // 状态描述为空时显示"译码中"
                inflateStubIfNeeded()

                inflatedLayout?.visibility = View.VISIBLE
                // An empty description falls back to "译码中".
                inflatedTitleText?.text = if (StringUtils3.isEmptyString(statusText)) "译码中" else statusText

                if ("ABATE" == data.inquiryStatusId) {
                    inflatedTitleText?.setTextColor(Color.parseColor("#FF969799"))
                } else {
                    inflatedTitleText?.setTextColor(Color.parseColor("#FF16AE0A"))
                }

                // 重置初始状态
                resetViews()
            }


            else -> {
                // The row is hidden first. Any oeQuoteCount other than 0 leaves it hidden, and 0
                // shows the no-supplier message.
                inflatedLayout?.visibility = View.GONE
                // 没有报价时提示
                if (data.oeQuoteCount == 0) {  // oe 报价数量为 0
                    inflateStubIfNeeded()

                    inflatedLayout?.visibility = View.VISIBLE
                    inflatedTitleText?.text = "没有符合要求的供应商"

                    if ("ABATE" == data.inquiryStatusId) {
                        inflatedTitleText?.setTextColor(Color.parseColor("#FF969799"))
                    } else {
                        inflatedTitleText?.setTextColor(Color.parseColor("#E51E1E"))
                    }
                } else {
                    inflatedLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 设置序号
     */
    fun bindSerial(data: CECDecodeResultV3Bean?) {
        // A null item or a null serial shows "1".
        val serial = data?.serial ?: 1
        serialText?.text = serial.toString()
    }


    /**
     * 处理已作废询价（ABATE）的样式
     */
    fun remarkStyle(data: CECDecodeResultV3Bean?) {
        if (data == null) {
            return
        }

        // ABATE rows get the voided styles; other rows get the layout's back (it sets no
        // background and no remark icon).
        if ("ABATE" == data.inquiryStatusId) {
            // Voided rows get a background, orange remark and name colours, a drawable on the
            // remark, and a background on the serial.
            rootLayout?.setBackgroundResource(R.drawable.bg_quotation_abate)
            if (remarkText != null) {
                remarkText?.setTextColor(
                    ResourceUtils.getColorById(R.color.color_FFA400)
                )
                remarkText?.setHintColor(
                    ResourceUtils.getColorById(R.color.color_FFA400)
                )
                remarkText?.setDrawable(
                    ResourceUtils.getDrawableById(R.drawable.appbase3_icon_one_key_service_clear_yellow)
                )
            }
            serialText?.setBackgroundResource(R.drawable.appbase3_bg_left_top_corner_16_ff7f00)
            partsNameText?.setTextColor(ResourceUtils.getColorById(R.color.color_FF7F00))
            partsNumText?.setTextColor(ResourceUtils.getColorById(R.color.color_FF7F00))
        } else {
            // Non-voided rows clear both backgrounds and the remark drawable, and restore the
            // colours saved in the constructor. Without this, a recycled holder would keep the
            // voided look.
            rootLayout?.background = null
            remarkText?.setTextColor(remarkColors)
            remarkText?.setHintColor(remarkHintColor)
            remarkText?.setDrawable(null)
            serialText?.background = null
            partsNameText?.setTextColor(partsNameColors)
            partsNumText?.setTextColor(partsNumColors)
        }
    }
}
