/*
 * Binds one supplier quotation to a reused list row and wires the row's clicks. bind casts the
 * data to a quote result and runs a fixed sequence of helpers. Each helper sets visibility, text,
 * spans and listeners for one area of the row, and also clears what an earlier binding left
 * behind. Clicks open QuotationPopups dialogs, navigate through RouteNavigator, or ask the
 * optional operator to refresh the quote. Label, ad and coupon exposures and clicks go to the
 * tracking helpers. The bean is shared state, because choosing a warehouse rewrites its
 * defaultStockIndex. The abate and read-only passes must run after the sections whose colours,
 * spans and listeners they override.
 */
package app.quotation.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.CollectionUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DeviceUtils
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.TimeUtils
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.platform.exposure.view.ExposureLayout
import com.velrovex.platform.uikit.serviceLabel.CECServiceLabelView
import com.velrovex.uikit.text.CECOmitTextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.resids.AppResources
import app.route.RouteNavigator
import app.apptype.UserSession
import app.config.EnvConfig
import app.quotation.CouponCalculator
import app.media.MediaItem
import app.media3.MediaPickerConfig
import app.quotation.callback.QuotationOperator
import app.tracking.ExposureTracker
import app.inquiry.filter.ChannelType
import app.servicebean.ServiceExtraBean
import app.ui.click.setOnViewClick as onSingleClick
import app.inquiry.nav.QuotationPopups
import inquiry.tracking.AfterSaleTracker
import inquiry.tracking.QuotationExposureTracker
import inquiry.tracking.SensorsInquiryTracker
import java.util.Locale

/**
 * The operator is nullable, so every callback into it is guarded. isSimpleShow is fixed for the
 * holder's lifetime and selects the read-only presentation: handleReadOnly strips controls, and
 * openSupplierDetail does nothing.
 */
class QuotationItemHolder(
    itemView: View, val operator: QuotationOperator?, private val isSimpleShow: Boolean
) : BaseQuotationHolder(itemView) {
    /**
     * Background container whose bottom padding and drawable are recalculated on every bind by
     * setMultiItemMarginAndPadding.
     */
    private val _cl_container: View = itemView.findViewById(AppResources.IdRes.view_content_bg)
    private val _cb_select: AppCompatCheckBox = itemView.findViewById(AppResources.IdRes.quotation_select)

    /**
     * Brand text view. Its colour, text, compound drawable and listener are all reset or
     * reassigned in setBrand, because the holder is reused for different quotes.
     */
    internal val _tv_brand_name: AppCompatTextView = itemView.findViewById(AppResources.IdRes.brand_name)
    private val _tv_quality_name: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quality_name)
    private val _tv_brand_name_label: AppCompatTextView = itemView.findViewById(AppResources.IdRes.brand_label)
    private val _livRemark: CECImageUrlView = itemView.findViewById(AppResources.IdRes.ae_remark_image)
    private val _tv_show_more: AppCompatTextView = itemView.findViewById(AppResources.IdRes.show_more)

    private val _bosch_label: AppCompatTextView = itemView.findViewById(AppResources.IdRes.cass_label)
    private val _quotation_channel: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quotation_channel)
    private val _quotation_channel_2: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quotation_channel2)
    private val _quotation_identification: AppCompatTextView =
        itemView.findViewById(AppResources.IdRes.quotation_identification)
    internal val _quotation_oe_replacement: AppCompatTextView = itemView.findViewById(AppResources.IdRes.oe_replacement)

    /**
     * Product-set row. It is shown only for set products, and a click fetches the set contents
     * through the operator before showing the popup.
     */
    private val cl_suit_container: LinearLayout = itemView.findViewById(AppResources.IdRes.suit_container)
    private val tv_suit_title: AppCompatTextView = itemView.findViewById(AppResources.IdRes.suit_title)
    private val tv_suit_name: AppCompatTextView = itemView.findViewById(AppResources.IdRes.suit_name)

    private val tv_origin_oem_part: AppCompatTextView = itemView.findViewById(AppResources.IdRes.origin_oem_part)
    private val tv_oe_part_number: AppCompatTextView = itemView.findViewById(AppResources.IdRes.oe_part_number)

    /**
     * The icon and the omit text view are always shown or hidden together by bindExceptionWarning.
     */
    private val iv_problem_hint_icon: AppCompatImageView = itemView.findViewById(AppResources.IdRes.problem_hint_icon)
    private val problem_hint: CECOmitTextView = itemView.findViewById(AppResources.IdRes.problem_hint)

    private val tv_brand_purchased: AppCompatTextView = itemView.findViewById(AppResources.IdRes.buyed)
    private val tv_brand_total_sales: AppCompatTextView = itemView.findViewById(AppResources.IdRes.brand_total_sales)

    /**
     * Price area. Its text children are filled by bindPrice, showPromotionsPrice and
     * setStepPrices.
     */
    private val fb_price: FlexboxLayout = itemView.findViewById(AppResources.IdRes.price_flexbox)
    private val tv_quotation_price: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quotation_price)
    private val tv_settlement_price_label: AppCompatTextView =
        itemView.findViewById(AppResources.IdRes.settlement_price_label)
    private val tv_line_price: AppCompatTextView = itemView.findViewById(AppResources.IdRes.line_price)
    /**
     * Shown together with the struck-through line price only when the seller price is higher than
     * the actual price.
     */
    private val tv_cass_knock: AppCompatTextView = itemView.findViewById(AppResources.IdRes.cass_knock)
    /**
     * Box-fee line. It is hidden when the parsed fee equals 0.0.
     */
    private val tv_cass_box: AppCompatTextView = itemView.findViewById(AppResources.IdRes.nailing_fee)
    internal val tv_quotation_coupon: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quotation_coupon)
    private val tv_step_price: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quotation_step_price)
    internal val cl_brand_coupon: LinearLayout = itemView.findViewById(AppResources.IdRes.brand_coupon_container)
    private val tv_brand_coupon_label: AppCompatTextView = itemView.findViewById(AppResources.IdRes.brand_coupon_name)
    internal val tv_brand_coupon_total: AppCompatTextView =
        itemView.findViewById(AppResources.IdRes.brand_coupon_content)

    /**
     * Warehouse text. Depending on stock and mode it carries spanned text, an arrow drawable and a
     * selection popup listener, and handleAbateStatus and handleReadOnly may strip these after
     * binding.
     */
    internal val tv_warehouse: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quotation_warehouse)
    private val tv_delivery_mode: AppCompatTextView = itemView.findViewById(AppResources.IdRes.free_post)
    private val tv_logistics_aging: AppCompatTextView = itemView.findViewById(AppResources.IdRes.logistics_aging)

    private val fb_after_sale_policy: CECServiceLabelView =
        itemView.findViewById(AppResources.IdRes.cass_services_label)
    private val boschIntegral: AppCompatImageView = itemView.findViewById(AppResources.IdRes.bosch_integral)

    private val tv_store_name: AppCompatTextView = itemView.findViewById(AppResources.IdRes.store_name)

    private val iv_customer: AppCompatImageView = itemView.findViewById(AppResources.IdRes.custom_service)

    /**
     * Container shared by two messages, the rest-until time and the order cut-off times.
     * setSupplierWorkMode hides it first and then shows at most one of them.
     */
    private val cl_merchant_rest_container: LinearLayout =
        itemView.findViewById(AppResources.IdRes.merchant_rest_container)
    private val tv_merchant_rest_label: AppCompatTextView = itemView.findViewById(AppResources.IdRes.merchant_rest_title)
    private val tv_merchant_rest_time: AppCompatTextView =
        itemView.findViewById(AppResources.IdRes.merchant_rest_content)
    private val iv_bosch_icon: AppCompatImageView = itemView.findViewById(AppResources.IdRes.bosch_logo)

    private val cl_store_label: AppCompatTextView = itemView.findViewById(AppResources.IdRes.store_label)
    private val cv_store_level: LinearLayout = itemView.findViewById(AppResources.IdRes.store_label_container)
    private val iv_store_level: CECImageUrlView = itemView.findViewById(AppResources.IdRes.store_level)
    private val tv_sales: AppCompatTextView = itemView.findViewById(AppResources.IdRes.store_sales)
    private val tv_score: AppCompatTextView = itemView.findViewById(AppResources.IdRes.store_score)
    private val iv_score_cta: AppCompatImageView = itemView.findViewById(AppResources.IdRes.store_score_arrow)

    private val quotation_remark_container: LinearLayout =
        itemView.findViewById(AppResources.IdRes.quotation_remark_container)
    private val quotation_remark_line: View = itemView.findViewById(AppResources.IdRes.quotation_remark_line)
    private val quotation_remark: AppCompatTextView = itemView.findViewById(AppResources.IdRes.quotation_remark)
    private val remarkContent: CECOmitTextView = itemView.findViewById(AppResources.IdRes.quotation_remark_content)

    private val complementGraph: FlexboxLayout = itemView.findViewById(AppResources.IdRes.quotation_complement_graph)

    /**
     * The sort-ad exposure is reported on this wrapper on every bind, whether or not the ad tag
     * beside it is visible.
     */
    private val adExposureView: ExposureLayout = itemView.findViewById(AppResources.IdRes.ad_exposure)
    private val tv_ad: AppCompatTextView = itemView.findViewById(AppResources.IdRes.tv_ad)

    /**
     * For labels, visibility is toggled on these exposure wrappers rather than on the text views
     * inside them. Each wrapper then reports the exposure map built in trackLabelExposure.
     */
    private val quotation_channel_exposure_view: ExposureLayout =
        itemView.findViewById(AppResources.IdRes.quotation_channel_exposure)
    private val quotation_channel_2_exposure_view: ExposureLayout =
        itemView.findViewById(AppResources.IdRes.quotation_channel2_exposure)
    private val bosch_label_exposure_view: ExposureLayout =
        itemView.findViewById(AppResources.IdRes.cass_label_exposure)
    private val quotation_identification_exposure_view: ExposureLayout =
        itemView.findViewById(AppResources.IdRes.quotation_identification_exposure)
    private val store_label_exposure_view: ExposureLayout =
        itemView.findViewById(AppResources.IdRes.store_label_exposure)
    private val brand_coupon_exposure_view: ExposureLayout =
        itemView.findViewById(AppResources.IdRes.brand_coupon_container_exposure)

    // Layout text colours, restored for quotes that are not ABATE.
    private val defaultTextColors = listOf<TextView>(
        tv_oe_part_number, tv_quotation_price, tv_line_price, tv_cass_box,
        tv_store_name, remarkContent, quotation_remark
    ).associateWith { it.textColors }


    /**
     * Used for resources, popups, image loading and navigation throughout the holder.
     */
    internal val context: Context = itemView.context
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Start margin applied only to rows that belong to a multiple-OE result, converted from dp to
     * pixels once per holder.
     */
    private val list_margin: Int = DensityUtil.dp2px(context, 4f).toInt()
    /**
     * Pixel padding used for the row's sides and bottom, and conditionally for the top and for the
     * container's bottom.
     */
    private val list_padding: Int = DensityUtil.dp2px(context, 8f).toInt()

    /**
     * Precondition: data must be a CECQuotationResultBean.QuoteResults, or the cast throws. The
     * helpers run in this order on purpose. setBrand sets the brand colour before
     * handleAbateStatus may replace it. bindWarehouseInfo and bindStoreInfo set spans, arrows and
     * listeners before handleAbateStatus and handleReadOnly remove them. The margin and padding
     * pass follows the remark binding it depends on.
     */
    override fun bind(data: CECQuotationBaseBean, position: Int, totalCount: Int) {
        val bean = data as CECQuotationResultBean.QuoteResults
        _cb_select.isChecked = bean.isSelected
        setBrand(bean)
        //配件图片信息
        bindPartsImageInfo(bean)
        //点击查看详情
        onOemReplacementClick(bean)
        //品质分层
        bindQualityLayer(bean)
        //处理标签
        initQuotationLabel(bean)
        //替换件
        setQuotationReplacementSupplier(bean)
        //套装信息
        bindProductSet(bean)
        //是否是原厂配件
        setQuotationOriginOemPartSupplier(bean)
        // 配件号
        setOemPartNumber(bean)
        // 异常信息
        bindExceptionWarning(bean)
        //品牌累计销量
        bindStatic(bean)
        //绑定价格信息
        bindPrice(bean)
        //绑定优惠价格
        showPromotionsPrice(bean)
        //阶梯价
        setStepPrices(bean)
        //品牌优惠
        bindBrandCoupon(bean)
        //商家仓信息
        bindWarehouseInfo(bean)
        //包邮信息
        setQuotationDeliveryModeData(bean)
        //物流信息
        bindLogisticsInfo(bean)
        setBoschIntegral(bean)
        //售后服务标签
        bindAfterSalePolicy(bean)
        //点击跳转积分说明
        bindBoschIntegral(bean)
        //店铺信息
        bindStoreInfo(bean)
        //上下班时间
        setSupplierWorkMode(bean)
        //店铺等级、销量、评分
        setStoreSales(bean)
        // 处理备注
        bindQuotationRemark(bean)
        //配套图片
        bindComplementGraph(bean)
        //间距
        setMultiItemMarginAndPadding(bean)
        //处理报价单废弃
        handleAbateStatus(bean)
        //处理只读版
        handleReadOnly()

        // Requested after all visibility and padding changes so the row remeasures with the new
        // content.
        itemView.requestLayout()

        //广告信息
        bindAdInfo(bean)
    }

    /**
     * Store-label and store-name click handler. It first records an ad-tag click using the type
     * "4" label, or fixed fallback ids when there is no such label. It then serialises the store
     * data into a JSON query and picks a destination: the store label URL if present, otherwise
     * the ad supplier page or the quote detail on tab 3.
     */
    private fun openSupplierDetail(bean: CECQuotationResultBean.QuoteResults) {
        if (isSimpleShow) return
        val label_ad: CECQuoteResultsBaseBean.LabelAd? = getLabelAdTagList(bean, "4")
        val params = JsonObject()
        if (label_ad == null) {
            //没有广告 用默认 100110002001007
            params.addProperty("adIds", "100110002001007")
            params.addProperty("adLocationId", "100110002001007")
            params.addProperty("adLocationPositionId", "")
            SensorsInquiryTracker.trackAdTagClick(
                bean.quoteId,
                "",
                "100110002001007",
                "100110002001007",
                null,
                bean
            )
        } else {
            params.addProperty("adIds", label_ad.labelId)
            params.addProperty("adLocationId", label_ad.labelId)
            params.addProperty("adLocationPositionId", label_ad.adLocationId)
            SensorsInquiryTracker.trackAdTagClick(
                bean.quoteId,
                label_ad.labelName,
                label_ad.labelId,
                label_ad.labelId,
                label_ad.adLocationId,
                bean
            )
        }

        params.addProperty("storeId", bean.storeId)
        params.addProperty("score", bean.storeScore)
        params.addProperty("sales", bean.sales)
        // needAdvertisement is true exactly when storeLabelContent is non-empty; null and "" both
        // give false.
        if (TextUtils.isEmpty(bean.storeLabelContent)) {
            params.addProperty("needAdvertisement", false)
        } else {
            params.addProperty("needAdvertisement", true)
        }
        params.addProperty("storeLabelContent", bean.storeLabelContent)
        // The whole labelAds list is serialised with Gson. A null list becomes a JSON null in the
        // params.
        params.add("labelAds", Gson().toJsonTree(bean.labelAds))
        val data = params.toString()
        SensorsInquiryTracker.trackUserNeedsItemEvent("InquirySupplierTagClick", bean.quoteId)

        val url = bean.storeLabelUrl
        if (!url.isNullOrEmpty()) {
            // URLs with the in-app route scheme are dispatched internally, with the JSON params
            // appended as the "query" parameter. Any other URL opens as an H5 page.
            if (url.startsWith("exampleapp://route")) {
                RouteNavigator.handleRouteUri(
                    Uri.parse(url).buildUpon().appendQueryParameter("query", data).build(), false
                )
            } else {
                // Relative paths are prefixed with the environment's web base URL. For example,
                // "/store/1" becomes webBaseUrl + "/store/1", while anything starting with "http"
                // is used as is.
                val validUrl: String = if (!url.startsWith("http")) {
                    EnvConfig.webBaseUrl + url
                } else {
                    url
                }
                RouteNavigator.openH5(validUrl, null)
            }
        } else if (!bean.isHasDetail && getLabelAdTagList(bean, "3") == null) {
            RouteNavigator.performRnRoute("ADSupplierDetail", data, false)
        } else {
            openDetail(bean, 3)
        }
    }

    /**
     * The step-price link is shown only when step prices exist. The popup receives the invoice
     * flag and quantity, so it can present prices for the same invoice mode as the main price.
     */
    private fun setStepPrices(bean: CECQuotationResultBean.QuoteResults) {
        val stepPrices = bean.stepPrices
        if (stepPrices.isNullOrEmpty()) {
            tv_step_price.isVisible = false
            tv_step_price.setOnClickListener(null)
        } else {
            tv_step_price.isVisible = true
            // The listener captures this bind's stepPrices and bean. Rebinding replaces it, and
            // the empty branch clears it, so a recycled row never opens another quote's popup.
            tv_step_price.onSingleClick {
                QuotationPopups.showStepPricePopup(
                    context,
                    tv_step_price,
                    stepPrices,
                    bean.isOpenInvoice,
                    bean.quantity
                )
            }
        }
    }

    /**
     * Picks one of two price sets by invoice mode, builds the headline price with smaller currency
     * and tail characters, shows a struck line price when the seller price is higher, and shows
     * the box fee when it is non-zero.
     */
    private fun bindPrice(bean: CECQuotationResultBean.QuoteResults) {
        val price: String?
        val sellerPrice: String?
        val billFee: String?
        if (bean.isOpenInvoice) {
            price = bean.price
            sellerPrice = bean.sellerPrice
            billFee = bean.atBoxFee
        } else {
            price = bean.btPrice
            sellerPrice = bean.sellerBtPrice
            billFee = bean.btBoxFee
        }
        val str_quotation_price = String.format("%s%s", "¥", NumberUtils.formatPriceString(price))
        val ssb = SpannableStringBuilder.valueOf(str_quotation_price)
        // The leading "¥" at index 0..1 is drawn at 14sp.
        ssb.setSpan(
            AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The last three characters are also drawn at 14sp. If the formatted price is "12.50", the
        // text "¥12.50" has length 6, so ".50" (indices 3..6) shrinks and "12" keeps the layout
        // size. coerceAtLeast keeps the start at 0 for strings shorter than three characters, such
        // as "¥5".
        ssb.setSpan(
            AbsoluteSizeSpan(14, true),
            (str_quotation_price.length - 3).coerceAtLeast(0),
            str_quotation_price.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val sellerDoublePrice = NumberUtils.parseDouble(sellerPrice)
        val doublePrice = NumberUtils.parseDouble(price)
        // The strike-through line is shown only for a strictly positive difference. A seller price
        // of 120 against a price of 100 shows it; equal prices hide it.
        if (sellerDoublePrice - doublePrice > 0) {
            tv_cass_knock.visibility = View.VISIBLE
            tv_line_price.visibility = View.VISIBLE
            // The strike-through flag is ORed into the paint and never cleared. That is harmless
            // because the view is hidden whenever no line price applies.
            tv_line_price.paint.flags = tv_line_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tv_line_price.text =
                String.format("%s%s", "¥", NumberUtils.formatPriceString(sellerPrice))
        } else {
            tv_cass_knock.visibility = View.GONE
            tv_line_price.visibility = View.GONE
        }
        // The headline price goes through maskIfHidden, so garage SA sessions see "***" instead of
        // the amount.
        tv_quotation_price.text = maskIfHidden(ssb)
        if (0.0 == NumberUtils.parseDouble(billFee)) {
            tv_cass_box.visibility = View.GONE
        } else {
            tv_cass_box.visibility = View.VISIBLE
            val boxFeeText =
                String.format("含钉箱费：%s%s", "¥", NumberUtils.formatPriceString(billFee))
            tv_cass_box.text = boxFeeText
        }
    }

    /**
     * A replacement part gets a tappable badge that shows aeRemark in a dialog. Otherwise the
     * badge is hidden and its listener dropped, so a recycled row cannot open a stale explanation.
     */
    private fun setQuotationReplacementSupplier(bean: CECQuotationResultBean.QuoteResults) {
        if (bean.isReplacement) {
            _quotation_oe_replacement.visibility = View.VISIBLE

            _quotation_oe_replacement.onSingleClick {
                QuotationPopups.showMessageDialog(
                    context, "替换件说明", bean.aeRemark
                )
            }
        } else {
            _quotation_oe_replacement.visibility = View.GONE
            _quotation_oe_replacement.setOnClickListener(null)
        }
    }

    private fun bindStatic(bean: CECQuotationResultBean.QuoteResults) {
        if (bean.isRegularBuyer) {
            tv_brand_purchased.visibility = View.GONE
        } else {
            tv_brand_purchased.visibility = View.GONE
        }
        // When brand total sales are present, they are formatted through a string resource, and a
        // tap opens the quote detail on tab 1.
        val brandTotalSales = bean.brandTotalSales
        if (brandTotalSales.isNullOrEmpty()) {
            tv_brand_total_sales.isVisible = false
            tv_brand_total_sales.setOnClickListener(null)
        } else {
            tv_brand_total_sales.isVisible = true
            tv_brand_total_sales.text =
                context.getString(AppResources.ResIds.brand_total_sales_format, brandTotalSales)
            tv_brand_total_sales.onSingleClick {
                openDetail(bean, 1)
            }
        }
    }

    private fun setBoschIntegral(bean: CECQuotationResultBean.QuoteResults) {

        if (bean.showPointLogo) {
            boschIntegral.visibility = View.VISIBLE
        } else {
            boschIntegral.visibility = View.GONE
        }
    }

    /**
     * When showPointLogo is set, shows the points logo and opens a dialog with boschPointTip;
     * otherwise hides it and removes the listener.
     */
    private fun bindBoschIntegral(bean: CECQuotationResultBean.QuoteResults) {
        if (bean.showPointLogo) {
            boschIntegral.visibility = View.VISIBLE
            boschIntegral.onSingleClick {
                QuotationPopups.showMessageDialog(context, "博世易加网积分", bean.boschPointTip)
            }
        } else {
            boschIntegral.visibility = View.GONE
            boschIntegral.setOnClickListener(null)
        }
    }

    /**
     * The container is hidden first, then shown for at most one message. While today is not a
     * working day and nextWeekday is a positive epoch-millisecond time, it shows when the rest
     * ends. Otherwise it shows the cut-off times, if any.
     */
    private fun setSupplierWorkMode(bean: CECQuotationResultBean.QuoteResults) {

        cl_merchant_rest_container.visibility = View.GONE

        val overTime = bean.nextWeekday

        if (!bean.todayIsWeekday && overTime > 0) {
            cl_merchant_rest_container.visibility = View.VISIBLE
            tv_merchant_rest_label.text = "休息至"
            // A rest ending later today shows only the time, such as "14:30". A rest ending on
            // another day shows the month and day instead.
            if (DateUtils.isToday(overTime)) {
                tv_merchant_rest_time.text = TimeUtils.format(overTime, "HH:mm")
            } else {
                tv_merchant_rest_time.text = TimeUtils.format(overTime, "MM月dd日")
            }
        } else {
            val newCutOffTimes = bean.newCutOffTimes
            if (!newCutOffTimes.isNullOrEmpty()) {
                cl_merchant_rest_container.visibility = View.VISIBLE
                tv_merchant_rest_label.text = "截单"
                val resultCutOffTime = StringBuilder()
                for (cutOffTime in newCutOffTimes) {
                    resultCutOffTime.append(cutOffTime).append("、")
                }
                // Every time is followed by "、", so the last separator is trimmed here. For
                // ["10:00", "16:00"], the builder holds "10:00、16:00、" and becomes "10:00、16:00".
                // The list is known to be non-empty, so the length is at least one.
                resultCutOffTime.setLength(resultCutOffTime.length - 1)
                tv_merchant_rest_time.text = resultCutOffTime.toString()
            }
        }
    }

    /**
     * Show-more is offered when the quote has its own detail or a type "3" brand label. The tap
     * records the brand ad click, then opens the detail on tab 0 when a product detail exists,
     * else on tab 2 for the brand.
     */
    private fun onOemReplacementClick(bean: CECQuotationResultBean.QuoteResults) {
        if (!bean.isHasDetail && getLabelAdTagList(bean, "3") == null) {
            _tv_show_more.isVisible = false
            _tv_show_more.setOnClickListener(null)
        } else {
            _tv_show_more.isVisible = true
            _tv_show_more.onSingleClick {
                openBrandDetail(bean)
                openDetail(bean, if (bean.isHasDetail) 0 else 2)
            }
        }
    }

    /**
     * Only the first remark image is displayed. Tapping it records the brand ad click and opens
     * the detail on tab 0.
     */
    private fun bindPartsImageInfo(bean: CECQuotationResultBean.QuoteResults) {
        val remarkUris = bean.aeRemarkImageUri

        if (!remarkUris.isNullOrEmpty()) {
            _livRemark.isVisible = true
            _livRemark.setImageUrl(remarkUris[0])
            _livRemark.onSingleClick {
                openBrandDetail(bean)
                openDetail(bean, 0)
            }
        } else {
            _livRemark.isVisible = false
            _livRemark.setOnClickListener(null)
        }
    }

    /**
     * Shows the description of the best coupon for the current price and lets the user open the
     * full coupon list. Abated quotes and quotes with no collected coupons hide the line and
     * return before any listener is set.
     */
    private fun showPromotionsPrice(bean: CECQuotationResultBean.QuoteResults) {
        if ("ABATE" == bean.inquiryStatusId) {
            tv_quotation_coupon.visibility = View.GONE
            return
        }
        val promotions = bean.promotions
        val promotionList = CouponCalculator.collectCoupons(promotions)

        //没有优惠
        if (promotionList.isNullOrEmpty()) {
            tv_quotation_coupon.visibility = View.GONE
            return
        }

        // The coupon is matched against the price of the active invoice mode, parsed as a float.
        val price = if (bean.isOpenInvoice) bean.price else bean.btPrice
        var resultPos =
            CouponCalculator.findBestIndexByAmount(promotionList, NumberUtils.parseFloat(price))
        // When findBestIndexByAmount reports no match (-1), the first coupon is preselected. For
        // example, coupons of [10 off 200, 5 off 100] with a price of 50 and no match would show
        // the first one.
        resultPos = if (resultPos == -1) 0 else resultPos
        val promotionType = promotionList[resultPos].id

        if (promotionList[resultPos] != null) {
            // A coupon with an empty description hides the line even though one was chosen.
            if (promotionList[resultPos].promotionDesc.isNotEmpty()) {
                tv_quotation_coupon.visibility = View.VISIBLE
                tv_quotation_coupon.text = promotionList[resultPos].promotionDesc
            } else {
                tv_quotation_coupon.visibility = View.GONE
            }
        } else {
            tv_quotation_coupon.visibility = View.GONE
        }
        // The popup is opened with the whole list, the preselected position and that coupon's id,
        // so it can highlight the same coupon the row shows.
        tv_quotation_coupon.onSingleClick {
            QuotationPopups.showCouponWindowByArea(
                context,
                tv_quotation_coupon,
                promotionList,
                resultPos,
                promotionType,
                true
            )
        }
    }

    /**
     * 绑定品质信息
     */
    private fun bindQualityLayer(bean: CECQuotationResultBean.QuoteResults) {
        // The channel label is shown only for a non-empty name that is neither of the two "other"
        // channel keys. Its exposure is reported with a locally built LabelAd of type "1", because
        // these tags do not come from labelAds.
        val qualityId = bean.qualityChannel
        val qualityName = bean.qualityChannelName
        if (!CollectionUtils.isEmptyText(qualityName) && ChannelType.CHANNEL_OTHER_BRAND.key != qualityId && ChannelType.CHANNEL_OTHER_SUPPLY.key != qualityId) {
            quotation_channel_exposure_view.visibility = View.VISIBLE
            _quotation_channel.text = qualityName
            //标签曝光
            trackLabelExposure(
                bean,
                CECQuoteResultsBaseBean.LabelAd(
                    null, "100110002001011", "品质分层", null,
                    qualityName, "1", "品质分层", "1", null, null
                ),
                quotation_channel_exposure_view
            )
        } else {
            quotation_channel_exposure_view.visibility = View.GONE
        }
        // The click listener is set even when the label is hidden. It shows qualityName, which may
        // be empty for hidden rows.
        _quotation_channel.onSingleClick {
            QuotationPopups.showHintPopup(
                context, qualityName, _quotation_channel
            )
        }
    }

    /**
     * Chooses the package description for the active invoice mode and hides the line when that
     * text is empty.
     */
    private fun setQuotationDeliveryModeData(bean: CECQuotationResultBean.QuoteResults) {
        val packageInfo = if (bean.isOpenInvoice) {
            bean.invoicePackageInfoShow
        } else {
            bean.notInvoicePackageInfoShow
        }
        if (CollectionUtils.isEmptyText(packageInfo)) {
            tv_delivery_mode.visibility = View.GONE
        } else {
            tv_delivery_mode.visibility = View.VISIBLE
            tv_delivery_mode.text = packageInfo
        }
    }

    /**
     * Formats the chosen warehouse and its stock state. Precondition: a defaultStockIndex other
     * than -1 must be a valid index into stockInfo, since only -1 is checked. Without a usable
     * warehouse the text falls back to the out-of-stock word, and the arrow and popup are removed.
     */
    private fun bindWarehouseInfo(bean: CECQuotationResultBean.QuoteResults) {
        val defaultIndex = bean.defaultStockIndex
        val stockInfo = bean.stockInfo
        // Reset to end ellipsis on each bind. The dispatch and out-of-stock branches switch to
        // middle ellipsis so the stock suffix stays visible.
        tv_warehouse.ellipsize = TextUtils.TruncateAt.END
        if (defaultIndex != -1 && !stockInfo.isNullOrEmpty()) {
            val facilityName = stockInfo[defaultIndex].facilityName
            val isInStock = "有货" == stockInfo[defaultIndex].inventoryValue
            val inventoryValue: String
            // Dispatch goods show the arrival days, not stock. With arrivalTime 3 the suffix
            // becomes "：调货3天". %d requires arrivalTime to be an integer type. Dispatch rows also
            // have no warehouse switching, so the listener and arrow are cleared.
            if ("DISPATCH_GOODS" == bean.productType) {
                tv_warehouse.ellipsize = TextUtils.TruncateAt.MIDDLE
                inventoryValue = String.format(
                    Locale.getDefault(), "：" + "调货%d天", bean.arrivalTime
                )
                tv_warehouse.setOnClickListener(null)
                tv_warehouse.setCompoundDrawables(null, null, null, null)
            } else {
                // Sets up the warehouse arrow and popup before the early return below, so
                // switching still works when the stock value is empty.
                bindStockInfo(bean, bean.stockInfo)
                val stockValue = stockInfo[defaultIndex].inventoryValue
                if (stockValue.isNullOrEmpty()) {
                    tv_warehouse.text = facilityName
                    return
                }
                // In-stock warehouses show only the facility name; other states append "：" and the
                // stock text.
                if (!isInStock) {
                    tv_warehouse.ellipsize = TextUtils.TruncateAt.MIDDLE
                    inventoryValue = "：" + stockInfo[defaultIndex].inventoryValue
                } else {
                    inventoryValue = ""
                }
            }

            val ssb = SpannableStringBuilder.valueOf(facilityName + inventoryValue)

            if (!isInStock) {
                val blackSpan = ForegroundColorSpan(Color.parseColor("#2A2A2B"))
                val bold = StyleSpan(Typeface.BOLD)
                // The span starts after the one-character "：" separator and runs to the end of the
                // text. With facility "WH1" and stock "缺货", the text "WH1：缺货" has length 6 and the
                // span covers indices 4..6. In-stock rows skip this block, because their suffix is
                // empty.
                ssb.setSpan(blackSpan, facilityName.length + 1, facilityName.length + inventoryValue.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(bold, facilityName.length + 1, facilityName.length + inventoryValue.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            tv_warehouse.text = ssb
            return
        }
        tv_warehouse.text = "缺货"
        tv_warehouse.setOnClickListener(null)
        tv_warehouse.setCompoundDrawables(null, null, null, null)
    }

    /**
     * Shows the default ETA with a logistics icon on the left. An arrow on the right and a
     * tappable popup are added only when ETA labels exist, and without an ETA the line is hidden
     * and its listener cleared.
     */
    private fun bindLogisticsInfo(bean: CECQuotationResultBean.QuoteResults) {
        val logisticsModel = bean.wholionLogisticsEtaV2DTO

        val logisticsIcon = ResourcesCompat.getDrawable(
            context.resources,
            AppResources.DrawableRes.ic_logistics,
            null
        )

        if (logisticsModel != null && !CollectionUtils.isEmptyText(logisticsModel.defaultEta)) {
            tv_logistics_aging.isVisible = true
            tv_logistics_aging.text = logisticsModel.defaultEta
            if (!logisticsModel.etaLabels.isNullOrEmpty()) {
                val arrow = ResourcesCompat.getDrawable(
                    tv_logistics_aging.context.resources,
                    AppResources.DrawableRes.ic_arrow_right_small,
                    null
                )
                tv_logistics_aging.setCompoundDrawablesWithIntrinsicBounds(logisticsIcon, null, arrow, null)
            } else {
                tv_logistics_aging.setCompoundDrawablesWithIntrinsicBounds(logisticsIcon, null, null, null)
            }
            bindWlDetail(logisticsModel)
        } else {
            tv_logistics_aging.isVisible = false
            bindWlDetail(null)
        }
    }

    /**
     * Shows the part number when the quote is a Bosch-supplier BOSCH brand, or when a
     * non-replacement part number differs from the parent OE number once all whitespace is
     * removed. "12 345" against "12345" counts as equal and stays hidden, unless the Bosch case
     * applies.
     */
    private fun setOemPartNumber(bean: CECQuotationResultBean.QuoteResults) {
        val partsNum_ = bean.partsNum?.replace("\\s*".toRegex(), "")
        val oeNum_ = bean.parentOeNumber?.replace("\\s*".toRegex(), "")
        val showNumber = (bean.isBoschSupplier && "BOSCH" == bean.brandId) ||
            (!bean.isReplacement && partsNum_ != oeNum_)

        // The emptiness check uses the raw partsNum, so a missing number hides the line even when
        // showNumber is true.
        if (!CollectionUtils.isEmptyText(bean.partsNum) && showNumber) {
            tv_oe_part_number.visibility = View.VISIBLE
            tv_oe_part_number.text = bean.partsNum
        } else {
            tv_oe_part_number.visibility = View.GONE
        }
    }

    /**
     * The original-OEM badge is shown only when isOriginOemPart() holds, and a tap shows
     * originalAssortDes in a dialog.
     */
    private fun setQuotationOriginOemPartSupplier(bean: CECQuotationResultBean.QuoteResults) {
        if (!bean.isOriginOemPart()) {
            tv_origin_oem_part.visibility = View.GONE
            tv_origin_oem_part.setOnClickListener(null)
        } else {
            tv_origin_oem_part.visibility = View.VISIBLE
            tv_origin_oem_part.onSingleClick {
                QuotationPopups.showMessageDialog(
                    context,
                    "原厂配套件说明",
                    bean.originalAssortDes
                )
            }
        }
    }

    /**
     * The warning text goes into the omit text view. Tapping shows the full text in a bubble, but
     * only while the view reports itself clickable.
     */
    private fun bindExceptionWarning(bean: CECQuotationResultBean.QuoteResults) {
        val exceptionWarning = bean.exceptionWarningDescription

        if (exceptionWarning.isNullOrEmpty()) {
            problem_hint.isVisible = false
            iv_problem_hint_icon.isVisible = false
            problem_hint.setOnClickListener(null)
        } else {
            problem_hint.isVisible = true
            iv_problem_hint_icon.isVisible = true
            problem_hint.setOriginalText(exceptionWarning)
            problem_hint.onSingleClick {
                if (problem_hint.isClickable) {
                    QuotationPopups.showBubbleTip(
                        context, exceptionWarning, problem_hint
                    )
                }
            }
        }
    }

    /**
     * For product sets, the title falls back to a default string resource when the set name is
     * empty. A tap asks the operator to update the quote with code 2 and shows the first returned
     * set in a popup.
     */
    private fun bindProductSet(bean: CECQuotationResultBean.QuoteResults) {
        if (!bean.isProductSet) {
            cl_suit_container.isVisible = false
            cl_suit_container.setOnClickListener(null)
        } else {
            cl_suit_container.isVisible = true
            if (bean.productSetName.isNullOrEmpty()) {
                tv_suit_title.setText(AppResources.ResIds.product_set_default_title)
            } else {
                tv_suit_title.text = bean.productSetName
            }
            cl_suit_container.onSingleClick {
                if (operator == null) return@onSingleClick
                // Precondition: the callback result must be a CECProductSetsBean holding at least
                // one set. Index 0 is read and cast without a size check, and results of any other
                // type are ignored.
                operator.updateQuotationWithCallback(2, bean) { bean2 ->
                    if (bean2 is CECProductSetsBean) {
                        QuotationPopups.showSuitWindow(
                            context,
                            cl_suit_container,
                            tv_suit_name,
                            bean2.productsSets[0] as CECProductSetsBean.ProductsSetsBean
                        )
                    }
                }
            }
        }
    }

    /**
     * Label rendering is delegated to the service label view, tagged with the "INQUIRY" scene and
     * this quote's id.
     */
    private fun bindAfterSalePolicy(bean: CECQuotationResultBean.QuoteResults) {
        fb_after_sale_policy.renderLabels(bean.afterSalePolicys, ServiceExtraBean("INQUIRY", bean.quoteId))
    }

    /**
     * Linear search that returns the first label whose type matches, or null when labelAds is null
     * or has no match. Callers use type "3" for brand labels and "4" for supplier labels.
     */
    internal fun getLabelAdTagList(bean: CECQuotationResultBean.QuoteResults, labelType: String): CECQuoteResultsBaseBean.LabelAd? {
        /**获取标签广告**/
        bean.labelAds?.forEach {
            if (it.labelType == labelType) {
                return it
            }
        }
        return null
    }

    /**
     * Resets the label, quality suffix, listeners and drawable first, because the holder is
     * reused. A null quality id then returns with those cleared, and only the brand text keeps its
     * previous value.
     */
    private fun setBrand(bean: CECQuotationResultBean.QuoteResults) {
        val quoteBrandId = bean.inquiryBrandId
        val brandId = bean.brandId
        val brandQualityId = bean.partsBrandQualityId
        val brandQualityAndBrandName = StringBuilder()
        _tv_brand_name_label.visibility = View.GONE
        _tv_quality_name.visibility = View.GONE
        _tv_quality_name.setOnClickListener(null)
        _tv_brand_name.setOnClickListener(null)
        _tv_brand_name.setCompoundDrawables(null, null, null, null)
        if (brandQualityId == null) {
            return
        }

        // A type "3" label colours the brand as an ad and makes it open the detail on the brand
        // tab (2). Otherwise the normal colour applies, and only ORIGINAL_OTHERS gets a tap hint.
        if (getLabelAdTagList(bean, "3") != null) {
            _tv_brand_name.setTextColor(
                ContextCompat.getColor(context, AppResources.ColorRes.brand_name_ad)
            )
            _tv_brand_name.onSingleClick {
                openBrandDetail(bean)
                openDetail(bean, 2)
            }
        } else {
            _tv_brand_name.setTextColor(
                ContextCompat.getColor(
                    context, AppResources.ColorRes.brand_name_normal
                )
            )
            if (brandQualityId == "ORIGINAL_OTHERS") {
                _tv_brand_name.onSingleClick {
                    val text = _tv_brand_name.text
                    // The hint is shown only when the brand text is non-empty at click time.
                    if (text.isNotEmpty()) {
                        QuotationPopups.showHintPopup(
                            context,
                            context.getString(AppResources.ResIds.original_others_tip_title),
                            _tv_brand_name
                        )
                    }
                }
            }

        }

        // Chooses the brand text and suffix per quality id. The three ORIGINAL_* variants other
        // than ORIGINAL_OTHERS build "原厂" and append ":" and the brand name only when the quote
        // brand differs from the inquiry brand. For example, inquiry brand A with quote brand B
        // named "Foo" gives "原厂:Foo", while matching brands give "原厂".
        when (brandQualityId) {
            "EXTERNAL_BRAND" -> {
                _tv_brand_name.text = bean.brandName
                val aeRemark = bean.newAeRemark
                if (!aeRemark.isNullOrEmpty()) {
                    _tv_quality_name.visibility = View.VISIBLE
                    _tv_quality_name.text = "($aeRemark)"
                    _tv_quality_name.onSingleClick {
                        QuotationPopups.showHintPopup(
                            context, bean.newAeRemark, _tv_quality_name
                        )
                    }
                }
                _tv_brand_name_label.text = "国际品牌"
                _tv_brand_name_label.visibility = View.VISIBLE
            }

            "ORIGINAL_INLAND_4S" -> {
                brandQualityAndBrandName.append("原厂")
                if (quoteBrandId != brandId) {
                    brandQualityAndBrandName.append(":").append(bean.brandName)
                }
                _tv_brand_name.text = brandQualityAndBrandName.toString()
                _tv_quality_name.text = "(国内4s)"
                _tv_quality_name.visibility = View.VISIBLE
            }

            "ORIGINAL_OTHERS" -> {
                _tv_brand_name.text = bean.partsBrandQualityAndBrandName
                // A question-mark icon is placed at the end of the text with its intrinsic bounds;
                // setCompoundDrawables needs those bounds set before the icon will draw.
                val rd =
                    ContextCompat.getDrawable(context, AppResources.DrawableRes.ic_question)
                if (rd != null) {
                    rd.setBounds(0, 0, rd.intrinsicWidth, rd.intrinsicHeight)
                    _tv_brand_name.setCompoundDrawables(null, null, rd, null)
                }
            }

            "INTERNAL_BRAND" -> {
                _tv_brand_name.text = bean.brandName
                val aeRemark = bean.newAeRemark
                if (!aeRemark.isNullOrEmpty()) {
                    _tv_quality_name.visibility = View.VISIBLE
                    _tv_quality_name.text = "($aeRemark)"
                    _tv_quality_name.onSingleClick {
                        QuotationPopups.showHintPopup(
                            context, bean.newAeRemark, _tv_quality_name
                        )
                    }
                }
                _tv_brand_name_label.setText(AppResources.ResIds.internal_brand)
                // The internal-brand label is suppressed when a type "3" label carries the Bosch
                // label name, so the two labels do not both appear.
                var isBoschLabelExist = false
                if (CollectionUtils.isNotEmpty(bean.labelAds)) {
                    val labelAds = bean.labelAds
                    if (labelAds != null && labelAds.isNotEmpty()) {
                        for (bosch_label in labelAds) {
                            if (bosch_label.labelType == "3"
                                && bosch_label.labelName == context.getString(AppResources.ResIds.bosch_label_name)
                            ) {
                                isBoschLabelExist = true
                                break
                            }
                        }
                    }
                }
                if (!isBoschLabelExist) {
                    _tv_brand_name_label.visibility = View.VISIBLE
                }
            }

            "ORIGINAL_BRAND" -> {
                brandQualityAndBrandName.append("原厂")
                if (quoteBrandId != brandId) {
                    brandQualityAndBrandName.append(":").append(bean.brandName)
                }
                _tv_brand_name.text = brandQualityAndBrandName.toString()
            }

            "ORIGINAL_CURRENCY" -> {
                brandQualityAndBrandName.append("原厂")
                if (quoteBrandId != brandId) {
                    brandQualityAndBrandName.append(":").append(bean.brandName)
                }
                _tv_brand_name.text = brandQualityAndBrandName.toString()
                _tv_quality_name.text = "(非国内4s)"
                _tv_quality_name.visibility = View.VISIBLE
            }

            else -> {
                _tv_brand_name.text = bean.partsBrandQualityAndBrandName
            }
        }

    }

    /**
     * Shows the brand coupon name and the first description, and reports an exposure on every bind
     * that shows it. A single description is only tracked on tap. Several descriptions add an
     * arrow and open a dialog listing them all, one per line.
     */
    private fun bindBrandCoupon(bean: CECQuotationResultBean.QuoteResults) {
        val brandCouponDescList = bean.brandCouponDescList
        if (brandCouponDescList.isNullOrEmpty()) {
            brand_coupon_exposure_view.visibility = View.GONE
        } else {
            brand_coupon_exposure_view.visibility = View.VISIBLE
            var brandCouponName = bean.brandCouponName
            // 名称最多展示4个字
            if (brandCouponName != null && brandCouponName.length > 4) {
                // The displayed name keeps its first four characters, so "ABCDEF" becomes "ABCD".
                // The dialog title still uses the full brandCouponName.
                brandCouponName = brandCouponName.substring(0, 4)
            }
            tv_brand_coupon_label.text = brandCouponName
            tv_brand_coupon_total.text = brandCouponDescList[0]
            if (brandCouponDescList.size == 1) {
                cl_brand_coupon.onSingleClick {
                    SensorsInquiryTracker.trackUserNeedsItemEvent("InquiryBrandCouponsTagClick", bean.quoteId)
                }
                tv_brand_coupon_total.setCompoundDrawables(null, null, null, null)
            } else {
                val rd = ContextCompat.getDrawable(context, AppResources.DrawableRes.ic_arrow_right_coupon)
                if (rd != null) {
                    rd.setBounds(0, 0, rd.intrinsicWidth, rd.intrinsicHeight)
                    tv_brand_coupon_total.setCompoundDrawables(null, null, rd, null)
                    tv_brand_coupon_total.compoundDrawablePadding =
                        ResourceUtils.getDimensionPixelSize(AppResources.DimenRes.coupon_drawable_padding)
                }
                cl_brand_coupon.onSingleClick {
                    SensorsInquiryTracker.trackUserNeedsItemEvent("InquiryBrandCouponsTagClick", bean.quoteId)
                    QuotationPopups.showMessageDialog(
                        context, bean.brandCouponName, brandCouponDescList.joinToString("\n")
                    )
                }
            }
            SensorsInquiryTracker.trackUserNeedsItemEventByName("InquiryBrandCouponsTagExposure", bean.quoteId)
            trackLabelExposure(
                bean,
                CECQuoteResultsBaseBean.LabelAd(
                    null, "100110002001013", "品牌优惠", null,
                    bean.brandCouponName, "7", "品牌优惠", "7", null, null
                ),
                brand_coupon_exposure_view
            )
        }
    }

    /**
     * Rebuilds the thumbnail strip from scratch, since recycled rows still hold views from earlier
     * quotes. Up to six items appear one to one. With more than six, only six tiles are built, and
     * the sixth replaces its video marker with a total-count overlay: 9 items give 6 tiles, the
     * last showing the count 9.
     */
    private fun bindComplementGraph(bean: CECQuotationResultBean.QuoteResults) {
        val imageAndDescInfos = bean.imageAndDescInfos
        if (imageAndDescInfos.isNullOrEmpty()) {
            complementGraph.visibility = View.GONE
        } else {
            complementGraph.visibility = View.VISIBLE
            complementGraph.removeAllViews()
            if (imageAndDescInfos.size > 6) {
                // 最多展示6张，第6张显示总数
                for (i in 0 until 6) {
                    val (_, videoView, moreView) = addComplementGraphItem(imageAndDescInfos, i)
                    if (i == 5) {
                        videoView.visibility = View.GONE
                        moreView.visibility = View.VISIBLE
                        moreView.text = context.getString(
                            AppResources.ResIds.complement_graph_count_format, imageAndDescInfos.size
                        )
                    } else {
                        moreView.visibility = View.GONE
                        videoView.visibility =
                            if (imageAndDescInfos[i].resourceType == "VIDEO") View.VISIBLE else View.GONE
                    }
                }
            } else {
                for (i in 0 until imageAndDescInfos.size) {
                    // The Triple's second element is the video marker, which is visible only for
                    // "VIDEO" resources.
                    addComplementGraphItem(imageAndDescInfos, i).second.visibility =
                        if (imageAndDescInfos[i].resourceType == "VIDEO") View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Inflates one tile, adds it to the strip and loads the thumbnail with center-crop and a small
     * corner radius. The tile is inflated without a parent, so its root layout attributes are not
     * applied, and addView gives it the strip's default params. Videos load their thumbnail from
     * photoDescription and images from resourceValue.
     */
    private fun addComplementGraphItem(
        list: List<CECQuoteResultsBaseBean.ImageAndDescInfo>,
        index: Int
    ): Triple<View, ImageView, AppCompatTextView> {
        val view = layoutInflater.inflate(AppResources.LayoutRes.item_complement_graph, null)
        val imageView: ImageView = view.findViewById(AppResources.IdRes.image_url)
        val videoView: ImageView = view.findViewById(AppResources.IdRes.image_video)
        val moreView: AppCompatTextView = view.findViewById(AppResources.IdRes.image_more)
        complementGraph.addView(view)
        Glide.with(view.context)
            .load(if (list[index].resourceType == "VIDEO") list[index].photoDescription else list[index].resourceValue)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(context, 2f).toInt())))
            .into(imageView)
        // A tap previews the whole list starting at this tile's index, including items beyond the
        // six shown.
        view.onSingleClick { openImagePreview(list, index) }
        return Triple(view, videoView, moreView)
    }

    /**
     * Only more than one warehouse gets a down arrow and a selection popup. A single or empty list
     * clears both, so recycled rows lose stale controls.
     */
    private fun bindStockInfo(
        bean: CECQuotationResultBean.QuoteResults,
        stockInfos: List<CECQuotationResultBean.StockInfo>?
    ) {
        if (!stockInfos.isNullOrEmpty() && stockInfos.size > 1) {
            val rd = ContextCompat.getDrawable(context, AppResources.DrawableRes.ic_arrow_down_warehouse)
            if (rd != null) {
                rd.setBounds(0, 0, rd.intrinsicWidth, rd.intrinsicHeight)
                tv_warehouse.setCompoundDrawables(null, null, rd, null)
            }
            tv_warehouse.onSingleClick {
                QuotationPopups.showWarehousePopup(
                    context, tv_warehouse, stockInfos
                ) { _item_position: Int ->
                    // 缺货的仓库不可选
                    if ("缺货" != stockInfos[_item_position].inventoryValue && "0" != stockInfos[_item_position].inventoryValue) {
                        stockInfos[bean.defaultStockIndex].setIsDefault(false)
                        bean.defaultStockIndex = _item_position
                        stockInfos[bean.defaultStockIndex].setIsDefault(true)
                        bindWarehouseInfo(bean)
                        if ("ABATE" == bean.inquiryStatusId) {
                            // Abated quotes drop the spans that bindWarehouseInfo just added,
                            // matching handleAbateStatus.
                            tv_warehouse.text = tv_warehouse.text.toString()
                        }
                        // Notifies the operator of the warehouse change with code 3, when an
                        // operator is present.
                        operator?.updateQuotation(3, bean)
                    }
                }
            }
            return
        }
        tv_warehouse.setOnClickListener(null)
        tv_warehouse.setCompoundDrawables(null, null, null, null)
    }

    /**
     * Precondition: itemView's layout params must be MarginLayoutParams. Multiple-OE rows get a
     * start margin and no top padding, with a bottom drawable on the last row. Single rows get top
     * padding only when first, and the bottom drawable when last. In both cases the container has
     * no bottom padding when a remark shows without a sort ad, and list_padding otherwise.
     */
    private fun setMultiItemMarginAndPadding(bean: CECQuotationResultBean.QuoteResults) {
        val showRemark = !bean.remark.isNullOrEmpty()
        val hasSortAd = bean.sortAd != null
        val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (bean.isMultipleOeResult) {
            lp.marginStart = list_margin
            itemView.setPadding(
                list_padding, 0, list_padding, list_padding
            )
            _cl_container.setBackgroundResource(AppResources.DrawableRes.bg_quotation_content)
            _cl_container.setPadding(
                0,
                0,
                0,
                if (showRemark && !hasSortAd) 0 else list_padding
            )
            if (bean.isLast) {
                itemView.setBackgroundResource(AppResources.DrawableRes.bg_multi_oe_bottom)
            } else {
                itemView.setBackgroundColor(Color.WHITE)
            }
        } else {
            lp.marginStart = 0
            _cl_container.setBackgroundResource(AppResources.DrawableRes.bg_quotation_content)
            _cl_container.setPadding(
                0,
                0,
                0,
                if (showRemark && !hasSortAd) 0 else list_padding
            )
            if (bean.isFirst && bean.isLast) {
                itemView.setPadding(
                    list_padding, list_padding, list_padding, list_padding
                )
                itemView.setBackgroundResource(AppResources.DrawableRes.bg_quotation_bottom)
            } else if (bean.isFirst) {
                itemView.setPadding(
                    list_padding, list_padding, list_padding, list_padding
                )
                itemView.setBackgroundColor(Color.WHITE)
            } else if (bean.isLast) {
                itemView.setPadding(
                    list_padding, 0, list_padding, list_padding
                )
                itemView.setBackgroundResource(AppResources.DrawableRes.bg_quotation_bottom)
            } else {
                itemView.setPadding(
                    list_padding, 0, list_padding, list_padding
                )
                itemView.setBackgroundColor(Color.WHITE)
            }
        }
        // The params are assigned back so the margin change is applied, not just mutated in place.
        itemView.layoutParams = lp
    }

    /**
     * Abated quotes recolour key texts with the accent colour and make the checkbox invisible
     * while keeping its space. The warehouse text is converted to a plain String to drop its
     * colour and bold spans, and the coupon is hidden.
     */
    private fun handleAbateStatus(bean: CECQuotationResultBean.QuoteResults) {
        if ("ABATE" == bean.inquiryStatusId) {

            _tv_brand_name.setTextColor(accentColor)

            tv_oe_part_number.setTextColor(accentColor)
            _cb_select.visibility = View.INVISIBLE

            tv_quotation_price.setTextColor(accentColor)
            tv_line_price.setTextColor(accentColor)
            tv_cass_box.setTextColor(accentColor)
            tv_warehouse.text = tv_warehouse.text.toString()
            tv_store_name.setTextColor(accentColor)

            remarkContent.setTextColor(accentColor)
            quotation_remark.setTextColor(accentColor)
            tv_quotation_coupon.visibility = View.GONE
        } else {
            _cb_select.visibility = View.VISIBLE
            // Non-abated quotes restore the colours captured from the layout at construction,
            // undoing any accent a recycled row got from an abated quote. The brand name is not in
            // that map, because setBrand recolours it on every bind.
            defaultTextColors.forEach { (view, colors) -> view.setTextColor(colors) }
        }
    }

    /**
     * Runs after the store and warehouse sections so it can override them. It needs no else
     * branch, because isSimpleShow never changes for this holder.
     */
    private fun handleReadOnly() {
        if (isSimpleShow) {
            _cb_select.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ResourceUtils.getDrawable(AppResources.DrawableRes.ic_check_read_only), null
            )
            iv_customer.visibility = View.GONE
            tv_warehouse.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tv_warehouse.setOnClickListener(null)
        }
    }

    /**
     * Non-empty descriptions take priority over remark. A tap shows the full text in a bubble only
     * while the omit view reports itself clickable.
     */
    private fun bindQuotationRemark(bean: CECQuotationResultBean.QuoteResults) {
        val remark = if (!CollectionUtils.isEmptyText(bean.descriptions)) bean.descriptions else bean.remark
        if (remark.isNullOrEmpty()) {
            quotation_remark_line.visibility = View.GONE
            quotation_remark_container.visibility = View.GONE
            quotation_remark_container.setOnClickListener(null)
        } else {
            quotation_remark_line.visibility = View.VISIBLE
            quotation_remark_container.visibility = View.VISIBLE
            remarkContent.setOriginalText(remark)
            remarkContent.onSingleClick {
                if (!remarkContent.isClickable) return@onSingleClick

                val stringBuilder = StringBuilder()
                stringBuilder.append(remark)
                QuotationPopups.showBubbleTip(
                    context, stringBuilder.toString(), remarkContent
                )
            }
        }
    }

    /**
     * The popup listener is set only when ETA labels exist, and it captures that list. Otherwise
     * the listener is removed.
     */
    private fun bindWlDetail(logisticsModel: CECQuoteResultsBaseBean.WholionLogisticsEtaV2?) {
        if (logisticsModel != null && !logisticsModel.etaLabels.isNullOrEmpty()) {
            val etaLabels = logisticsModel.etaLabels
            tv_logistics_aging.setOnClickListener {
                QuotationPopups.showSpannedListPopup(context, etaLabels, tv_logistics_aging)
            }
            return
        }
        tv_logistics_aging.setOnClickListener(null)
    }

    /**
     * The exposure event is built and reported whether or not a sort ad exists; only the ad tag's
     * visibility depends on sortAd.
     */
    private fun bindAdInfo(bean: CECQuotationResultBean.QuoteResults) {
        tv_ad.visibility = if (bean.sortAd != null) View.VISIBLE else View.GONE
        val exposure = QuotationExposureTracker.buildSortAdEvent(bean, context)
        adExposureView.reportExposureMap(ExposureTracker.buildExposureParams(exposure), true)
    }

    /**
     * Returns "***" in place of any text for garage SA sessions, and returns the text unchanged
     * otherwise.
     */
    private fun maskIfHidden(text: CharSequence): CharSequence = if (UserSession.isGarageSa()) "***" else text

    /**
     * Converts every image and video entry into a media item and launches the previewer at
     * currentIndex. Videos use resourceValue as the URL and photoDescription as the thumbnail,
     * images use resourceValue for both, and titles are left empty.
     */
    internal fun openImagePreview(
        imageAndDescInfos: List<CECQuoteResultsBaseBean.ImageAndDescInfo>,
        currentIndex: Int
    ) {
        val uris = ArrayList<MediaItem>()
        for (info in imageAndDescInfos) {
            val item = MediaItem()
            item.url = info.resourceValue
            item.thumbUrl = if (info.resourceType == "VIDEO") info.photoDescription else info.resourceValue
            item.type = if (info.resourceType == "VIDEO") "video" else "image"
            item.isTranscode = info.transcodeStatus
            item.title = ""
            uris.add(item)
        }

        val mediaPickerConfig = MediaPickerConfig("", currentIndex, false, uris)
        StrategyLauncher.launchWithContext(context, mediaPickerConfig, null)
    }

    /**
     * Fills the store name, with a tap routed through openSupplierDetail. The customer-service
     * icon reflects the online state and opens the chat route with the storeId as JSON. The Bosch
     * logo appears under the same Bosch-supplier and BOSCH-brand condition used for part numbers.
     */
    private fun bindStoreInfo(bean: CECQuotationResultBean.QuoteResults) {
        tv_store_name.text = bean.storeName
        tv_store_name.onSingleClick { openSupplierDetail(bean) }
        if (bean.isOnline) {
            iv_customer.setImageResource(AppResources.DrawableRes.ic_customer_service_online)
        } else {
            iv_customer.setImageResource(AppResources.DrawableRes.ic_customer_service_offline)
        }
        iv_customer.onSingleClick {
            val params = JsonObject()
            params.addProperty("storeId", bean.storeId)
            RouteNavigator.performRnRoute("SupplierChat", params.toString(), false)
        }
        if (bean.isBoschSupplier && "BOSCH" == bean.brandId) {
            iv_bosch_icon.visibility = View.VISIBLE
            iv_bosch_icon.setImageResource(AppResources.DrawableRes.ic_bosch_logo)
        } else {
            iv_bosch_icon.visibility = View.GONE
        }
    }

    /**
     * Loads the store level icon through Fresco and shows the sales and score lines. The score
     * arrow is visible when either line is shown.
     */
    private fun setStoreSales(bean: CECQuotationResultBean.QuoteResults) {
        val iconUri = bean.iconUri
        if (iconUri.isNullOrEmpty()) {
            iv_store_level.visibility = View.GONE
        } else {
            iv_store_level.visibility = View.VISIBLE
            val controller = Fresco.newDraweeControllerBuilder()
                .setOldController(iv_store_level.controller)
                .setControllerListener(object : ControllerListener<ImageInfo> {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        if (imageInfo == null) {
                            return
                        }
                        // 等级图标固定10dp高，宽度按图片比例缩放
                        val params = iv_store_level.layoutParams as LinearLayout.LayoutParams
                        val height = DensityUtil.dp2px(context, 10f).toInt()
                        params.width = imageInfo.width * height / imageInfo.height
                        params.height = height
                        iv_store_level.layoutParams = params
                    }

                    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}

                    override fun onFailure(id: String?, throwable: Throwable?) {}

                    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {}

                    override fun onRelease(id: String?) {}

                    override fun onSubmit(id: String?, callerContext: Any?) {}
                })
                .setUri(iconUri)
                .build()
            iv_store_level.controller = controller
        }
        iv_score_cta.visibility = View.GONE
        if (bean.sales.isNullOrEmpty()) {
            tv_sales.visibility = View.GONE
        } else {
            tv_sales.visibility = View.VISIBLE
            iv_score_cta.visibility = View.VISIBLE
            val salesText = context.getString(AppResources.ResIds.store_sales_prefix) + bean.sales
            val salesSpan = SpannableString(salesText)
            // Highlights from character offset 8 to the end. The sales prefix resource must keep
            // the text at least that long, because setSpan rejects a start past the text length.
            salesSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, AppResources.ColorRes.store_info_highlight)),
                8,
                salesText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_sales.text = salesSpan
        }
        if (bean.storeScore.isNullOrEmpty()) {
            tv_score.visibility = View.GONE
        } else {
            tv_score.visibility = View.VISIBLE
            iv_score_cta.visibility = View.VISIBLE
            val scoreText = context.getString(AppResources.ResIds.store_score_prefix) + bean.storeScore
            val scoreSpan = SpannableString(scoreText)
            // Same pattern as the sales line, but the highlight starts at offset 2 of the score
            // text.
            scoreSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, AppResources.ColorRes.store_info_highlight)),
                2,
                scoreText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_score.text = scoreSpan
        }
        cv_store_level.onSingleClick { openSupplierDetail(bean) }
    }

    /**
     * Serialises the quote's identifiers, active-invoice price, store data and the requested tab
     * into JSON and opens the QuoteDetail route. Callers pass tab 0 for product detail, 1 from
     * brand sales, 2 for the brand label and 3 for the supplier.
     */
    internal fun openDetail(bean: CECQuotationResultBean.QuoteResults, tabIndex: Int) {
        val uri = JsonObject()
        uri.addProperty("inquiryId", bean.inquiryId)
        uri.addProperty("needId", bean.parentNeedId)
        uri.addProperty("oeId", bean.resolveId)
        uri.addProperty("userNeedsItemId", bean.quoteId)
        uri.addProperty("lastPurchaseDay", bean.lastPurchaseDay)
        uri.addProperty("price", if (bean.isOpenInvoice) bean.price else bean.btPrice)
        uri.addProperty("showPointLogo", bean.showPointLogo)
        uri.addProperty("partType", bean.partType)
        uri.addProperty("brandId", bean.brandId)
        uri.addProperty("partsNum", bean.partsNum)
        uri.addProperty("storeId", bean.storeId)
        uri.addProperty("storeLabelContent", bean.storeLabelContent)
        uri.addProperty("tabIndex", tabIndex)
        val newUri = bean.aeRemarkImageUri
        // A product detail counts as present when the flag is set or remark images exist.
        uri.addProperty("hasProductDetail", bean.isHasDetail || !newUri.isNullOrEmpty())
        uri.addProperty("hasBrandDetail", getLabelAdTagList(bean, "3") != null)
        uri.addProperty("appVersion", DeviceUtils.getVersionName(context))
        RouteNavigator.performRnRoute("QuoteDetail", uri.toString(), false)
    }

    /**
     * Only records an ad-tag click and does not navigate. It uses the type "3" label when present,
     * or a fixed fallback id for both label id fields when absent; callers open the detail
     * themselves afterwards.
     */
    internal fun openBrandDetail(bean: CECQuotationResultBean.QuoteResults) {
        val label_ad: CECQuoteResultsBaseBean.LabelAd? = getLabelAdTagList(bean, "3")
        if (label_ad != null) {
            SensorsInquiryTracker.trackAdTagClick(
                bean.quoteId,
                label_ad.labelName,
                label_ad.labelId,
                label_ad.labelId,
                label_ad.adLocationId,
                bean
            )
        } else {
            SensorsInquiryTracker.trackAdTagClick(
                bean.quoteId,
                "",
                "100110002001008",
                "100110002001008",
                null,
                bean
            )
        }
    }

    /**
     * Reports the after-sale policies with the quality channel, substituting empty strings for
     * null channel values, and the labels serialised as a JSON tree.
     */
    internal fun openBrandLabelDetail(bean: CECQuotationResultBean.QuoteResults) {
        val afterSalePolicys = bean.afterSalePolicys
        val qualityChannel = bean.qualityChannel
        val qualityChannelName = bean.qualityChannelName
        AfterSaleTracker.reportAfterSalePolicy(
            afterSalePolicys,
            qualityChannel ?: "",
            qualityChannelName ?: "",
            Gson().toJsonTree(bean.labelAds)
        )
    }

    /***
     * 标签曝光  点击
     */
    private fun initQuotationLabel(bean: CECQuotationResultBean.QuoteResults) {
        // All four label wrappers are hidden and their listeners cleared before the loop, so only
        // labels present in this quote reappear. A null labelAds returns with everything hidden.
        // If two labels share a type, the later one overwrites the earlier one's text and
        // listener, and both report exposures.
        quotation_channel_2_exposure_view.visibility = View.GONE
        _quotation_channel_2.setOnClickListener(null)
        bosch_label_exposure_view.visibility = View.GONE
        _bosch_label.setOnClickListener(null)
        quotation_identification_exposure_view.visibility = View.GONE
        _quotation_identification.setOnClickListener(null)
        store_label_exposure_view.visibility = View.GONE
        cl_store_label.setOnClickListener(null)
        val labelAds = bean.labelAds ?: return
        for (label_ad in labelAds) {
            //防止json串中的null数据
            if (label_ad.labelName == null) continue
            when (label_ad.labelType) {
                //品牌标签
                "2" -> {
                    quotation_channel_2_exposure_view.visibility = View.VISIBLE
                    _quotation_channel_2.text = label_ad.labelName
                    _quotation_channel_2.onSingleClick {
                        SensorsInquiryTracker.trackAdTagClick(
                            bean.quoteId,
                            label_ad.labelName,
                            label_ad.labelId,
                            label_ad.labelId,
                            label_ad.adLocationId,
                            bean
                        )
                        QuotationPopups.showHintPopup(
                            context, label_ad.labelName, _quotation_channel_2
                        )
                    }
                    trackLabelExposure(bean, label_ad, quotation_channel_2_exposure_view)
                }

                //bosch标签
                "3" -> {
                    bosch_label_exposure_view.visibility = View.VISIBLE
                    _bosch_label.text = label_ad.labelName
                    _bosch_label.onSingleClick {
                        openBrandLabelDetail(bean)
                    }
                    //标签曝光
                    trackLabelExposure(bean, label_ad, bosch_label_exposure_view)

                }

                //供应商标签
                "4" -> {
                    store_label_exposure_view.visibility = View.VISIBLE
                    cl_store_label.text = label_ad.labelName
                    cl_store_label.onSingleClick {
                        openSupplierDetail(bean)
                    }
                    //标签曝光
                    trackLabelExposure(bean, label_ad, store_label_exposure_view)

                }

                //标识标签
                "5" -> {
                    quotation_identification_exposure_view.visibility = View.VISIBLE
                    _quotation_identification.text = label_ad.labelName
                    _quotation_identification.onSingleClick {
                        SensorsInquiryTracker.trackAdTagClick(
                            bean.quoteId,
                            label_ad.labelName,
                            label_ad.labelId,
                            label_ad.labelId,
                            label_ad.adLocationId,
                            bean
                        )
                        QuotationPopups.showHintPopup(
                            context, label_ad.labelName, _quotation_identification
                        )
                    }
                    //标签曝光
                    trackLabelExposure(bean, label_ad, quotation_identification_exposure_view)

                }
                else -> {

                }
            }
        }
    }

    /**
     * Builds the exposure event keyed by the quote id concatenated with the label type, so quote
     * "Q1" with type "2" gives "Q12". It reports the event on the given wrapper, and does nothing
     * when quoteId is null.
     */
    private fun trackLabelExposure(
        bean: CECQuotationResultBean.QuoteResults,
        adTag: CECQuoteResultsBaseBean.LabelAd,
        view: ExposureLayout
    ) {
        val quoteId = bean.quoteId ?: return
        val exposure = QuotationExposureTracker.buildTagAdEvent(quoteId + adTag.labelType, quoteId, adTag, context, bean)

        view.reportExposureMap(ExposureTracker.buildExposureParams(exposure), true)
    }
}
