/*
 * Binds one CECQuoteItemV3Bean into a quotation card: the select box, parts-info row, prices,
 * coupons, stock, store, cut-off times, remarks, image gallery, suite info, recommended combos,
 * labels and order status. bind casts the bean and calls the bindX helpers in a fixed order. Each
 * helper sets visibility and listeners in both branches because the holder is recycled.
 * recommendMode decides which selection flag counts, the card margins and backgrounds, and which
 * suite views appear. isOpenInvoice decides between the invoice and no-invoice price fields
 * throughout. isUnavailable (readOnly or ABATE status) turns off tracking. Warehouse taps change
 * defaultStockIndex, rebind only the stock line and notify listener.
 */
package app.quotation.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.DeviceUtils
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.TimeUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.platform.exposure.view.ExposureLayout
import com.velrovex.platform.uikit.cassLabel.CECCassSmartLabel
import com.velrovex.platform.uikit.kit.CECKitDetailView
import com.velrovex.platform.uikit.kit.CECSuiteTypeView
import com.velrovex.platform.uikit.serviceLabel.CECServiceLabelView
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.widget.CECDiscountCardGuideView
import com.velrovex.quotationV3.widget.kit.CECRecommendAreaView
import com.velrovex.quotationV3.widget.kit.CECRecommendBottomView
import com.velrovex.uikit.text.CECKitDetailTextView
import com.velrovex.uikit.text.CECOmitTextView
import com.google.android.flexbox.FlexboxLayout

import java.util.LinkedList
import java.util.Locale

import app.uikit.recycler.BaseRecyclerAdapter
import click.setSafeClick
import common.StringResources
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.tracking.ExposureTracker
import app.quotation.QuoteProcessor
import app.quotation.ToastHelper
import app.label.addLabelToLayout
import app.label.bindAdLabel
import app.quotation.listener.QuotationListener
import quotation.list.QuotationListManager
import app.media.MediaItem
import app.feedback.model.PromotionLabel
import app.feedback.model.PromotionPriceRes
import app.feedback.model.SortAdLabelBean
import app.inquiry.nav.QuotationPopups
import app.media3.MediaPickerConfig
import res.R
import app.route.RouteNavigator
import app.servicebean.ServiceExtraBean
import app.apptype.UserSession
import inquiry.tracking.QuotationExposureTracker
import inquiry.tracking.SensorsInquiryTracker
import kotlin.jvm.internal.Ref
import app.promotion.Promotion2

/**
 * readOnly gates many taps through ToastHelper.showNotice and also feeds isUnavailable.
 * recommendMode switches the selection source, the layout and the suite views. listener receives
 * numeric change codes. actionHandler may be null; the click tracking wrapped in let is then
 * skipped.
 */
class QuotationItemViewHolder(
    itemView: View,
    val readOnly: Boolean,
    private val adapter: BaseRecyclerAdapter<*, *>,
    private val recommendMode: Boolean,
    val listener: QuotationListener?,
    private val actionHandler: QuotationListManager?,
) : BaseQuoteViewHolder(itemView) {
    private val context: Context = itemView.context
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Horizontal card margin of 8dp, used only for rows that are neither in the top layer nor in
     * recommend mode.
     */
    private val marginPx = DensityUtil.dpToPx(context, 8f).toInt()
    /**
     * Captured once per holder. In recommend mode it is appended to the exposure object ids, so
     * each holder instance reports its own key for the same product.
     */
    private val createdTime = System.currentTimeMillis()
    private val touchPaddingHorizontal = DensityUtils.dpToPx(4)
    /**
     * Together with touchPaddingHorizontal, sets how far updateTouchDelegate enlarges the
     * customer-service icon's hit area.
     */
    private val touchPaddingVertical = DensityUtils.dpToPx(12)
    private val quotationSelect: AppCompatCheckBox = itemView.findViewById(R.id.quotation_select)
    private val quotationStockOut: AppCompatTextView = itemView.findViewById(R.id.quotation_stock_out)
    private val partsFlexbox: View = itemView.findViewById(R.id.parts_flexbox)

    private val qualityName: AppCompatTextView = itemView.findViewById(R.id.quality_name)
    private val aeRemarkImage: CECImageUrlView = itemView.findViewById(R.id.ae_remark_image)
    private val oeReplacement: AppCompatTextView = itemView.findViewById(R.id.oe_replacement)
    private val originOemPart: AppCompatTextView = itemView.findViewById(R.id.origin_oem_part)
    private val oePartNumber: AppCompatTextView = itemView.findViewById(R.id.oe_part_number)
    private val quotationPrice: AppCompatTextView = itemView.findViewById(R.id.quotation_price)
    private val discountPrice: AppCompatTextView = itemView.findViewById(R.id.discount_price)
    private val discountPriceLayout: View = itemView.findViewById(R.id.discount_price_layout)
    private val discountCardGuidance: CECDiscountCardGuideView =
        itemView.findViewById<View>(R.id.discount_card_guidance) as CECDiscountCardGuideView
    private val discountCardGuideView: ExposureLayout = itemView.findViewById(R.id.layout_discount_card_guide_view)
    private val linePrice: AppCompatTextView = itemView.findViewById(R.id.line_price)
    private val nailingFee: AppCompatTextView = itemView.findViewById(R.id.nailing_fee)
    private val quotationCoupon: AppCompatTextView = itemView.findViewById(R.id.quotation_coupon)
    private val quotationDiscount: AppCompatTextView =
        itemView.findViewById<View>(R.id.quotation_discount) as AppCompatTextView

    private val quotationStepPrice: AppCompatTextView = itemView.findViewById(R.id.quotation_step_price)

    private val brandCouponContainer: LinearLayout = itemView.findViewById(R.id.brand_coupon_container)
    private val brandCouponName: AppCompatTextView = itemView.findViewById(R.id.brand_coupon_name)
    private val brandCouponContent: AppCompatTextView = itemView.findViewById(R.id.brand_coupon_content)
    private val quotationWarehouse: AppCompatTextView = itemView.findViewById(R.id.quotation_warehouse)
    private val freePost: AppCompatTextView = itemView.findViewById(R.id.free_post)
    private val storeFlexbox: FlexboxLayout = itemView.findViewById(R.id.store_flexbox)
    private val storeName: AppCompatTextView = itemView.findViewById(R.id.store_name)
    private val customService: AppCompatImageView = itemView.findViewById(R.id.custom_service)
    private val merchantRestContainer: LinearLayout = itemView.findViewById(R.id.merchant_rest_container)
    private val merchantRestTitle: AppCompatTextView = itemView.findViewById(R.id.merchant_rest_title)
    private val merchantRestContent: AppCompatTextView = itemView.findViewById(R.id.merchant_rest_content)
    private val quotationRemarkContainer: LinearLayout = itemView.findViewById(R.id.quotation_remark_container)
    private val quotationRemark: AppCompatTextView = itemView.findViewById(R.id.quotation_remark)
    private val quotationRemarkContent: CECOmitTextView =
        itemView.findViewById<View>(R.id.quotation_remark_content) as CECOmitTextView
    private val complementGraph: FlexboxLayout = itemView.findViewById(R.id.quotation_complement_graph)
    private val complementGraphLayout: ExposureLayout = itemView.findViewById(R.id.quotation_complement_graph_layout)
    private val adExposure: ExposureLayout = itemView.findViewById(R.id.ad_exposure)
    private val couponExposure: ExposureLayout = itemView.findViewById(R.id.brand_coupon_container_exposure)

    private val cardLayout: View = itemView.findViewById(R.id.card)
    private val recommendDivider: View = itemView.findViewById(R.id.recommend_divider)
    private val kitDetailText: CECKitDetailTextView = itemView.findViewById(R.id.tv_kit_detail)
    private val kitPrice: AppCompatTextView = itemView.findViewById(R.id.tv_kit_price)
    private val kitDetailFrame: FrameLayout = itemView.findViewById(R.id.fl_kit_detail)
    private val kitRemark: AppCompatTextView = itemView.findViewById(R.id.tv_kit_remark)
    private val kitDetailView: CECKitDetailView = itemView.findViewById(R.id.v_kit_detail_view)

    private val recommendArea: CECRecommendAreaView = itemView.findViewById(R.id.recommend_area)

    private val suiteTypeText: AppCompatTextView? = itemView.findViewById(R.id.tv_suite_type)
    private val suiteTypeView: CECSuiteTypeView? = itemView.findViewById(R.id.stv)
    /**
     * First 3D gallery tile of the current bind, tagged with quotationProductId. It is reset at
     * the start of bindImageGallery and set in createImageItem.
     */
    private var pending3dView: View? = null
    private val boughtLabel: AppCompatTextView? = itemView.findViewById(R.id.bought_label)

    private var statusIcon: AppCompatImageView? = itemView.findViewById(R.id.iv_order_status)
    private var statusButton: AppCompatTextView? = itemView.findViewById(R.id.tv_order_status)

    private val storeLabelLayout: FlexboxLayout = itemView.findViewById(R.id.label_store)
    private val serviceLabelView: CECServiceLabelView = itemView.findViewById(R.id.label_Service)
    /**
     * Pool of smart labels taken out of storeLabelLayout by bindLabels. obtainLabel reuses them,
     * so rebinding does not create new label views each time.
     */
    private val recycledLabels = LinkedList<CECCassSmartLabel>()
    private val supplierContainer: ConstraintLayout = itemView.findViewById(R.id.supplierNameContainer)

    /**
     * The eight text views that turn grey for ABATE rows. normalTextColors is read in the
     * constructor, before any bind changes colours, and its indices line up with this list.
     */
    private val abateTextViews = listOf(oePartNumber, quotationPrice, linePrice, nailingFee, quotationWarehouse, storeName, qualityName, brandCouponName)
    private val normalTextColors = abateTextViews.map { it.textColors }

    /**
     * Runs near the end of bind so its colours win over those set by earlier helpers. For ABATE it
     * applies the base class's defaultColor and makes the checkbox INVISIBLE, which keeps its
     * space. Otherwise it restores each view's colour from construction time and shows the
     * checkbox again.
     */
    private fun applyAbateColors(bean: CECQuoteItemV3Bean) {
        if (bean.inquiryStatusId == "ABATE") {
            oePartNumber.setTextColor(defaultColor)
            quotationSelect.setVisibility(View.INVISIBLE)
            quotationPrice.setTextColor(defaultColor)
            linePrice.setTextColor(defaultColor)
            nailingFee.setTextColor(defaultColor)
            quotationWarehouse.setTextColor(defaultColor)
            storeName.setTextColor(defaultColor)
            qualityName.setTextColor(defaultColor)
            brandCouponName.setTextColor(defaultColor)
        } else {
            quotationSelect.setVisibility(View.VISIBLE)
            abateTextViews.forEachIndexed { i, view -> view.setTextColor(normalTextColors[i]) }
        }
    }

    /**
     * Precondition: bindPartsSection has just hidden partsFlexbox. This method only ever sets it
     * VISIBLE, so the row shows if any of its children shows.
     */
    private fun bindImage(bean: CECQuoteItemV3Bean) {
        // 绑定质保图片
        val aeRemarkImageUris = bean.extra?.aeRemarkImageUri
        if (aeRemarkImageUris == null || aeRemarkImageUris.isEmpty()) {
            aeRemarkImage.setVisibility(View.GONE)
            aeRemarkImage.setOnClickListener(null)
        } else {
            partsFlexbox.setVisibility(View.VISIBLE)
            aeRemarkImage.setVisibility(View.VISIBLE)
            aeRemarkImage.setImageUrl(aeRemarkImageUris[0])
            // If showNotice returns true, the tap stops there. Otherwise it tracks the media click
            // (only when the row is available) and opens the quote detail route on tab 0 through
            // trackQuote.
            setSafeClick(aeRemarkImage) {
                if (ToastHelper.showNotice(itemView.context, readOnly)) return@setSafeClick
                if (!isUnavailable(bean)) actionHandler?.let {
                    SensorsInquiryTracker.trackInquiryQuotationMediaClick(
                        bean.storeId ?: "",
                        it.buildClickTrackParams("IMG", bean))
                }
                trackQuote(bean, 0)
            }
        }

        // 绑定质保描述
        val aeRemark = bean.extra?.aeRemark
        if (!aeRemark.isNullOrEmpty()) {
            partsFlexbox.setVisibility(View.VISIBLE)
            qualityName.setVisibility(View.VISIBLE)
            qualityName.setText(aeRemark)

            // Out-of-stock rows always use the regular typeface. Otherwise the text is bold when
            // the row is selected, by isRecommendSelected in recommend mode and by qss.selected
            // elsewhere.
            if (bean.isOutOfStock()) {
                qualityName.setTypeface(Typeface.DEFAULT)
            } else if (recommendMode) {
                if (bean.isRecommendSelected) {
                    qualityName.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    qualityName.setTypeface(Typeface.DEFAULT)
                }
            } else {
                if (bean.qss.selected) {
                    qualityName.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    qualityName.setTypeface(Typeface.DEFAULT)
                }
            }
            // After the notice check, this tap opens the detail only when the bean has warranty
            // images; without images it does nothing else.
            setSafeClick(qualityName) {
                if (ToastHelper.showNotice(itemView.context, readOnly)) return@setSafeClick
                val imageUris = bean.extra?.aeRemarkImageUri
                if (!imageUris.isNullOrEmpty()) {
                    trackQuote(bean, 0)
                }
            }
        } else {
            qualityName.setTextColor(ResourceUtils.getColorById(R.color.tcw_p2_color_9e9e9e))
            qualityName.setVisibility(View.GONE)
            qualityName.setOnClickListener(null)
        }
    }

    /**
     * isMarked means flagged, and it only counts outside recommend mode. The divider appears only
     * for marked rows that also have recommended quotes of the store.
     */
    private fun bindRecommendLayout(bean: CECQuoteItemV3Bean) {
        val hasRecommend = !bean.recommendQuoteOfStore.isNullOrEmpty()
        val isMarked = bean.qss.flagged && !recommendMode

        if (isMarked) {
            if (hasRecommend) {
                recommendDivider.setVisibility(View.VISIBLE)
            } else {
                recommendDivider.setVisibility(View.GONE)
            }
        } else {
            recommendDivider.setVisibility(View.GONE)
        }

        // There are three margin cases. Top-layer rows get no margins and a transparent exposure
        // background. Normal rows get marginPx on both sides and a white background.
        // Recommend-mode rows get no margins and leave the background as it was.
        val layoutParams = cardLayout.layoutParams as RelativeLayout.LayoutParams
        if (bean.isInTopLayer()) {
            adExposure.setBackgroundColor(Color.TRANSPARENT)
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            cardLayout.layoutParams = layoutParams
        } else if (!recommendMode) {
            adExposure.setBackgroundColor(Color.WHITE)
            layoutParams.leftMargin = marginPx
            layoutParams.rightMargin = marginPx
            cardLayout.layoutParams = layoutParams
        } else {
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            cardLayout.layoutParams = layoutParams
        }

        // In normal mode the background follows the row's place in its group: next to the
        // top-layer fold, last, or in the middle. The marked variant is used only when isMarked is
        // true and there are no recommended quotes.
        if (recommendMode) {
            if (isMarked && !hasRecommend) {
                cardLayout.setBackgroundResource(R.drawable.cc_store_top_item_bg)
            } else {
                cardLayout.setBackgroundResource(R.drawable.cc_store_top_item_bg_no_offer)
            }
            cardLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(10))
        } else {
            if (bean.isCloseToTopLayerFold) {
                if (isMarked && !hasRecommend) {
                    cardLayout.setBackgroundResource(R.drawable.cc_store_marked_need_fold_bg)
                } else {
                    cardLayout.setBackgroundResource(R.drawable.cc_store_marked_fold_bg)
                }
            } else if (bean.isLast) {
                if (isMarked && !hasRecommend) {
                    cardLayout.setBackgroundResource(R.drawable.cc_store_marked_bottom_bg)
                } else {
                    cardLayout.setBackgroundResource(R.drawable.cc_store_bottom_item_bg_no_offer)
                }
            } else {
                if (isMarked && !hasRecommend) {
                    cardLayout.setBackgroundResource(R.drawable.cc_store_marked_mid_bg)
                } else {
                    cardLayout.setBackgroundResource(R.drawable.cc_store_mid_item_bg_no_offer)
                }
            }
        }

        // Exposure is reported only for available rows. In recommend mode the object id is
        // quotationProductId plus createdTime; otherwise it is quotationProductId, or an empty
        // string when that is null.
        if (!isUnavailable(bean)) {
            val clickParams = actionHandler?.buildItemTrackParams(bean)
            if (recommendMode) {
                val `object` = bean.quotationProductId + createdTime.toString()
                val clickParam = QuotationExposureTracker.buildQuotationItemEvent(
                    clickParams.toString(),
                    "scroll",
                    `object`,
                    bean,
                    itemView.context)
                val params = ExposureTracker.buildClickParams(clickParam)
                adExposure.reportExposureMap(params, true)
            } else {
                val `object` = bean.quotationProductId ?: ""
                val clickParam = QuotationExposureTracker.buildQuotationItemEvent(
                    clickParams.toString(),
                    "scroll",
                    `object`,
                    bean,
                    itemView.context)
                val params = ExposureTracker.buildClickParams(clickParam)
                adExposure.reportExposureMap(params, true)
            }
        }
    }

    /**
     * Shows only the first brand-coupon description. With more than one, it adds a navigation
     * arrow and a tap that lists them all. With exactly one, it clears the drawable and the
     * listener that a recycled row may still hold.
     */
    private fun bindBrandCoupon(bean: CECQuoteItemV3Bean) {
        // 绑定品牌精品店优惠券
        val descList = bean.extra?.brandCouponDescList
        if (descList.isNullOrEmpty()) {
            couponExposure.setVisibility(View.GONE)
        } else {
            couponExposure.setVisibility(View.VISIBLE)
            var brandCouponNameStr = bean.extra?.brandCouponName
            // Keeps at most four characters of the coupon name; for example, "ABCDEF" becomes
            // "ABCD".
            if (!brandCouponNameStr.isNullOrEmpty() && brandCouponNameStr.length > 4) {
                brandCouponNameStr = brandCouponNameStr.substring(0, 4)
            }
            brandCouponName.setText(brandCouponNameStr)
            brandCouponContent.setText(descList[0])
            if (descList.size == 1) {
                brandCouponContent.setCompoundDrawables(null, null, null, null)
                brandCouponContainer.setOnClickListener(null)
            } else {
                val navDrawable = ContextCompat.getDrawable(context, R.drawable.cc_quotation_icon_navigation)
                if (null != navDrawable) {
                    navDrawable.setBounds(0, 0, navDrawable.intrinsicWidth, navDrawable.intrinsicHeight)
                    brandCouponContent.setCompoundDrawables(null, null, navDrawable, null)
                    val padding = ResourceUtils.getDimensionPixelSizeById(R.dimen.dp_3)
                    brandCouponContent.setCompoundDrawablePadding(padding)
                }
                setSafeClick(brandCouponContainer) {
                    QuotationPopups.showListPopup(
                        context,
                        brandCouponContainer,
                        brandCouponContent,
                        descList)
                }
            }
        }
    }

    /**
     * Rebuilds the gallery from scratch on each bind. removeAllViews drops the tiles of the
     * previous item, and pending3dView is reset so that only this bean's first 3D tile is kept.
     */
    private fun bindImageGallery(bean: CECQuoteItemV3Bean) {
        pending3dView = null
        val imageDescList = bean.extra?.imageAndDescInfos

        if (imageDescList == null || imageDescList.isEmpty()) {
            complementGraph.setVisibility(View.GONE)
            complementGraphLayout.setVisibility(View.GONE)
        } else {
            complementGraphLayout.setVisibility(View.VISIBLE)
            complementGraph.setVisibility(View.VISIBLE)
            complementGraph.removeAllViews()

            // At most six tiles are shown. With more than six items, tile index 5 shows the total
            // count instead of a video icon. For example, 9 items give five normal tiles plus a
            // sixth tile showing 9. Each tile still opens the preview at its own index.
            if (imageDescList.size > 6) {
                for (i in 0..5) {
                    val triple = createImageItem(imageDescList, i, bean)
                    val videoIcon = triple.second
                    val moreText = triple.third

                    if (i == 5) {
                        videoIcon.setVisibility(View.GONE)
                        moreText.setVisibility(View.VISIBLE)
                        moreText.setText(context.getString(R.string.cc_image_more_count, imageDescList.size))
                    } else {
                        moreText.setVisibility(View.GONE)
                        if ("VIDEO" == imageDescList[i].resourceType) {
                            videoIcon.setVisibility(View.VISIBLE)
                        } else {
                            videoIcon.setVisibility(View.GONE)
                        }
                    }
                }
            } else {
                for (i in imageDescList.indices) {
                    val triple = createImageItem(imageDescList, i, bean)
                    val videoIcon = triple.second
                    if ("VIDEO" == imageDescList[i].resourceType) {
                        videoIcon.setVisibility(View.VISIBLE)
                    } else {
                        videoIcon.setVisibility(View.GONE)
                    }
                }
            }
            if (!isUnavailable(bean)) {
                // Looks for a PICTURE_FOR_3D entry in the whole list, including items past the six
                // tiles. If one exists, a 3D exposure is reported on the gallery layout, with
                // createdTime added to the object id in recommend mode.
                val index3D = imageDescList.indexOfFirst { it.resourceType == "PICTURE_FOR_3D" }
                if (index3D > -1) {
                    if (recommendMode) {
                        val clickParams = actionHandler?.buildItemTrackParams(bean)
                        val eventObject = "3D" + bean.quotationProductId + createdTime.toString()
                        val clickParam =
                            QuotationExposureTracker.buildInquiry3DImgEvent(
                                clickParams.toString(),
                                "scroll",
                                eventObject,
                                bean,
                                itemView.context)
                        val params = ExposureTracker.buildClickParams(clickParam)
                        complementGraphLayout.reportExposureMap(params, true)
                    } else {
                        val clickParams = actionHandler?.buildItemTrackParams(bean)
                        val eventObject = "3D" + bean.quotationProductId
                        val clickParam =
                            QuotationExposureTracker.buildInquiry3DImgEvent(
                                clickParams.toString(),
                                "scroll",
                                eventObject,
                                bean,
                                itemView.context)
                        val params = ExposureTracker.buildClickParams(clickParam)
                        complementGraphLayout.reportExposureMap(params, true)
                    }
                }
            }
        }
    }

    /**
     * The status icon checks in this order: ordered, then exclusive store, then appointed
     * supplier, otherwise hidden. Every `==true` test treats a null storeInfo as false.
     */
    private fun bindOrderStatus(bean: CECQuoteItemV3Bean) {
        // 没有订单状态按钮，只显示状态图标
        if (bean.isOrdered == true) {
            statusIcon?.setVisibility(View.VISIBLE)
            statusIcon?.setImageResource(R.drawable.cc_all_order_ordered_icon)
        } else {
            if (bean.storeInfo?.isExclusiveFlag == true) {
                statusIcon?.setVisibility(View.VISIBLE)
                statusIcon?.setImageResource(R.drawable.cc_quotation_dedicated_icon)
            } else if (bean.storeInfo?.isAppointSupplier == true) {
                statusIcon?.setVisibility(View.VISIBLE)
                statusIcon?.setImageResource(R.drawable.cc_quotation_appoint_icon)
            } else {
                statusIcon?.setVisibility(View.GONE)
            }
        }

        // 有订单状态按钮
        if (bean.storeInfo?.wholeOrderQuotationStatus == "ENABLE_WHOLE_DISTRIBUTE" &&
            bean.storeInfo?.quoteStatusId == "QUOTE"
        ) {
            // 整单下发-待下发
            statusButton?.setVisibility(View.VISIBLE)
            statusButton?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.tcw_p2_color_6797ff))
            statusButton?.setBackgroundResource(R.drawable.cc_bg_dispatch_whole_order_item)
            statusButton?.setText(context.getString(R.string.cc_whole_order_distribute))
            statusButton?.let { button ->
                setSafeClick(button) {
                    if (ToastHelper.showNotice(context, readOnly)) return@setSafeClick
                    val map = hashMapOf<String, Any?>(
                        "childIndex" to position.toString(),
                        "storeId" to bean.storeId,
                        "type" to "INQUIRY_REPORT_ORDER_LIST")
                    ObjectCacheUtil.enqueueTaggedMap(TaggedMap("showReportOrderConfirmDialog", map))
                    bean.storeInfo?.let {
                        SensorsInquiryTracker.trackClickWholeQuote(
                            it.quoteBasicInfo?.inquiryId ?: "",
                            it.quoteBasicInfo?.carBrandName ?: "",
                            it.resolvedTotalCount,
                            it.storeId ?: "",
                            it.storeName ?: "")
                    }
                }
            }
        } else if (bean.storeInfo?.isWholeOrderQuote == true &&
            (bean.storeInfo?.resolvedTotalCount ?: 0) > 1 &&
            bean.quotationResult?.resultPath == "/inquiry/quotationResult"
        ) {
            // 整单报价
            statusButton?.setVisibility(View.VISIBLE)
            statusButton?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.tcw_p2_color_ffffff))
            statusButton?.setBackgroundResource(R.drawable.cc_bg_merge_order_item)
            statusButton?.setText(context.getString(R.string.cc_whole_order_merge))
            statusButton?.let { button ->
                setSafeClick(button) { listener?.onQuotationChanged(8, bean) }
            }
        } else {
            statusButton?.setVisibility(View.GONE)
            statusButton?.setOnClickListener(null)
        }
    }

    /**
     * Shows the package text from invoiceTms or noInvoiceTms, chosen by the invoice flag; an empty
     * text hides the tag.
     */
    private fun bindPackageInfo(bean: CECQuoteItemV3Bean) {
        // 包邮标签
        val showInvoice = bean.quotationResult?.paramsHolder?.isOpenInvoice == true
        val packageInfoShow = if (showInvoice) {
            bean.invoiceTms?.packageInfoShow
        } else {
            bean.noInvoiceTms?.packageInfoShow
        }
        if (StringUtils3.isEmpty(packageInfoShow)) {
            freePost.setVisibility(View.GONE)
        } else {
            freePost.setVisibility(View.VISIBLE)
            freePost.setText(packageInfoShow)
        }
    }

    /**
     * Uses the first promotion label whose code is BOUGHT. If that label has an empty name, a
     * string resource is shown instead. boughtLabel is optional: without that view in the layout,
     * nothing happens.
     */
    private fun bindPromotionLabels(bean: CECQuoteItemV3Bean) {
        // 已购标签
        val promotionLabels = bean.promotionLabels
        var boughtLabelItem = promotionLabels?.firstOrNull { it?.labelCode == "BOUGHT" }
        if (boughtLabel != null) {
            if (boughtLabelItem != null) {
                boughtLabel.setVisibility(View.VISIBLE)
                boughtLabel.setText(
                    if (boughtLabelItem.labelName.isNullOrEmpty()) ResourceUtils.getStringById(
                        R.string.cc_bought_label) else boughtLabelItem.labelName)
            } else {
                boughtLabel.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Outside recommend mode, shows the suite description text, whose tap tracks the click and
     * opens the detail window, and shows the store row. In recommend mode, shows the product list
     * view and the suite remark, and hides the store row and supplier container. kitPrice shows
     * only when isProductSet is true.
     */
    private fun bindSuite(bean: CECQuoteItemV3Bean) {
        // 绑定套件详情
        if (!recommendMode) {
            val quotationKitDetail =
                bean.suiteDetailInfo?.describeSuite(true)
            if (quotationKitDetail.isNullOrEmpty()) {
                kitDetailFrame.setVisibility(View.GONE)
            } else {
                kitDetailText.setOriginalText(bean.suiteDetailInfo?.describeSuite(true))
                setSafeClick(kitDetailText) {
                    if (!isUnavailable(bean)) actionHandler?.let {
                        SensorsInquiryTracker.trackInquirySuitDetailClick(bean.storeId ?: "", it.buildClickTrackParams("IMG", bean))
                    }
                    bean.suiteDetailInfo?.showDetailWindow(kitDetailText)
                }
                kitDetailText.setVisibility(View.VISIBLE)
                kitRemark.setVisibility(View.GONE)
                kitDetailFrame.setVisibility(View.VISIBLE)
            }
            kitDetailView.setVisibility(View.GONE)
            storeFlexbox.setVisibility(View.VISIBLE)
            supplierContainer.setVisibility(View.VISIBLE)
        } else {
            // Inside kitDetailFrame, the recommend branch shows kitRemark and hides kitDetailText,
            // the opposite of the normal branch. Each branch sets both, so no state leaks between
            // modes.
            if (bean.suiteDetailInfo?.suiteDetail?.products.isNullOrEmpty()) {
                kitDetailView.setVisibility(View.GONE)
            } else {
                kitDetailView.bindData(bean.suiteDetailInfo?.suiteDetail, false)
                kitDetailView.setVisibility(View.VISIBLE)
            }
            var remark = bean.suiteDetailInfo?.suiteDetail?.remark

            if (remark.isNullOrEmpty()) {
                kitDetailFrame.setVisibility(View.GONE)
            } else {
                kitRemark.setText(bean.suiteDetailInfo?.suiteDetail?.remark)
                kitDetailText.setVisibility(View.GONE)
                kitRemark.setVisibility(View.VISIBLE)
                kitDetailFrame.setVisibility(View.VISIBLE)
            }

            storeFlexbox.setVisibility(View.GONE)
            supplierContainer.setVisibility(View.GONE)
        }
        // 显示套件框
        if (bean.isProductSet) {
            kitPrice.setVisibility(View.VISIBLE)
        } else {
            kitPrice.setVisibility(View.GONE)
        }
    }

    private fun bindSuiteType(bean: CECQuoteItemV3Bean) {
        val suiteName = bean.suiteDetailInfo?.suiteDetail?.suiteName
        if (!suiteName.isNullOrEmpty()) {
            suiteTypeText?.setText(suiteName)
            suiteTypeText?.setVisibility(View.VISIBLE)
        } else {
            suiteTypeText?.setVisibility(View.GONE)
        }
    }

    /**
     * Builds the combo preview from the recommended quotes. Selected children are always kept;
     * unselected ones are kept only if they are neither got-out-of-line nor out of stock. Example:
     * 5 children, 1 selected and 2 unselected out of stock give 3 entries, and setData also
     * receives the total of 5.
     */
    private fun bindRecommendGoods(bean: CECQuoteItemV3Bean) {
        // 绑定推荐商品云组合
        val recommendQuoteOfStore = bean.recommendQuoteOfStore
        if (!recommendQuoteOfStore.isNullOrEmpty()) {
            recommendArea.setVisibility(View.VISIBLE)
            // Both the area's custom click and the safe click on the view open the same bottom
            // popup.
            recommendArea.setCustomClick {
                openRecommendBottom(
                    bean)
            }
            val comboBeans: MutableList<CECQuoteItemV3Bean> = ArrayList(recommendQuoteOfStore.size)
            for (childBean in recommendQuoteOfStore) {
                if (childBean.qss.selected) {
                    comboBeans.add(childBean)
                } else if (!childBean.isGotOutOfLine() && !childBean.isOutOfStock()) {
                    comboBeans.add(childBean)
                }
            }
            recommendArea.setData(comboBeans, recommendQuoteOfStore.size)
            setSafeClick(recommendArea) { openRecommendBottom(bean) }
        } else {
            recommendArea.setVisibility(View.GONE)
            recommendArea.setOnClickListener(null)
        }
    }

    /**
     * Creates a new popup on every open. When the context is the quotation result tab activity,
     * its stayedMillis is reset to 0.
     */
    private fun openRecommendBottom(bean: CECQuoteItemV3Bean) {
        val recommendPopup = CECRecommendBottomView(context)
        recommendPopup.setData(bean.recommendQuoteOfStore)
        recommendPopup.showPopup(recommendArea)
        if (context is CECQuotationResultTabActivity) {
            (context as CECQuotationResultTabActivity).stayedMillis = 0L
        }
    }

    /**
     * Children are removed from the end back to index 0, so each removeViewAt leaves the indices
     * still to be visited unchanged. Only CECCassSmartLabel children go back to the pool; any
     * other children stay in the layout.
     */
    private fun bindLabels(bean: CECQuoteItemV3Bean, position: Int) {
        for (i in storeLabelLayout.childCount - 1 downTo 0) {
            val child = storeLabelLayout.getChildAt(i)
            if (child is CECCassSmartLabel) {
                recycledLabels.add(child)
                storeLabelLayout.removeViewAt(i)
            }
        }

        bean.storelabelsV2?.forEachIndexed { index, item ->
            val label = obtainLabel(this)
            label.bindAdLabel(item)
            // This one label id opens a message dialog that shows a tip text from paramsHolder.
            // Every other store label hands its url to copyLabelText.
            if (item.labelId == "2022101200000001") {
                setSafeClick(label) {
                    QuotationPopups.showMessageDialog(
                        context,
                        "博世易加网积分",
                        bean.quotationResult?.paramsHolder?.boschPointTip
                    )
                }
            } else {
                label.setOnClickListener { v -> copyLabelText(item, v) }
            }
            // Store labels get index + 10 as the second argument. Market labels get 103 and 106
            // for the first two, then index + 150; for example, the third market label gets 152.
            label.addLabelToLayout(storeLabelLayout, index + 10)
        }

        bean.marketlabelsV2?.forEachIndexed { index, item ->
            val label = obtainLabel(this)
            label.bindAdLabel(item)
            label.setOnClickListener { v -> copyMarketLabelText(item, v) }
            when (index) {
                0 -> label.addLabelToLayout(storeLabelLayout, 3 + 100)
                1 -> label.addLabelToLayout(storeLabelLayout, 3 + 100 + 3)
                else -> label.addLabelToLayout(storeLabelLayout, index + 150)
            }
        }

        bindServiceLabels(bean)
    }

    /**
     * Before comparing, every whitespace character is removed from this item's partsNum and from
     * the partsNum three parent levels up.
     */
    private fun bindPartsNumber(bean: CECQuoteItemV3Bean) {
        var parentPartsNumber: String? = null
        val partsNumSpace = bean.partsNum?.replace("\\s*".toRegex(), "")
        if (bean.parent?.parent?.parent?.partsNum != null) {
            parentPartsNumber =
                bean.parent?.parent?.parent?.partsNum?.replace("\\s*".toRegex(), "")
        }

        // `&&` binds tighter than `||`. So the number shows either for EXTERNAL_BRAND with that
        // specific brandId, or for the two original qualities when the stripped number differs
        // from the ancestor's. Example: ORIGINAL_CURRENCY with "12 34" against an ancestor's
        // "1234" stays hidden.
        val showPartNumber =
            bean.partsBrandQualityId == "EXTERNAL_BRAND" && bean.brandId == "BOSCH" || (bean.partsBrandQualityId == "ORIGINAL_INLAND_4S" || bean.partsBrandQualityId == "ORIGINAL_CURRENCY") && partsNumSpace != parentPartsNumber

        if (StringUtils3.isEmpty(bean.partsNum) || !showPartNumber) {
            oePartNumber.setVisibility(View.GONE)
        } else {
            partsFlexbox.setVisibility(View.VISIBLE)
            oePartNumber.setVisibility(View.VISIBLE)
            oePartNumber.setText(bean.partsNum)
        }
    }

    /**
     * The label text depends on replacementType; unknown or blank types fall back to the generic
     * replacement text. alertMsg stays empty except for PLATFORM_REPLACE and STORE_REPLACE, and
     * only then does the popup add a note line.
     */
    private fun bindReplacement(bean: CECQuoteItemV3Bean) {
        // 绑定替代配件
        if (bean.isReplacement) {
            var alertMsg: String = ""
            val description: String
            val replacementType = bean.replacementType
            if (!replacementType.isNullOrBlank()) {
                if (replacementType == "PLATFORM_REPLACE") {
                    alertMsg = context.getString(R.string.inquiry_replace_cass_remark)
                    description = context.getString(R.string.inquiry_replace_cass)
                } else if (replacementType == "STORE_REPLACE") {
                    alertMsg = context.getString(R.string.inquiry_replace_store_remark)
                    description = context.getString(R.string.inquiry_replace_store)
                } else {
                    description = context.getString(R.string.inquiry_replacement)
                }
            } else {
                description = context.getString(R.string.inquiry_replacement)
            }
            oeReplacement.setText(description)
            partsFlexbox.setVisibility(View.VISIBLE)
            oeReplacement.setVisibility(View.VISIBLE)

            setSafeClick(oeReplacement, RemarkCopyClickListener(Ref.ObjectRef<String?>().apply { element = alertMsg }, bean))
        } else {
            oeReplacement.setVisibility(View.GONE)
            oeReplacement.setOnClickListener(null)
        }
    }

    /**
     * For original-assort parts, shows the tag, and its tap opens a dialog with the description
     * from paramsHolder. Otherwise the tag is hidden and its listener cleared.
     */
    private fun bindOriginalAssort(bean: CECQuoteItemV3Bean) {
        if (bean.isOriginalAssort) {
            partsFlexbox.setVisibility(View.VISIBLE)
            originOemPart.setVisibility(View.VISIBLE)
            setSafeClick(originOemPart) {
                QuotationPopups.showMessageDialog(
                    context,
                    "原厂配套件说明",
                    bean.quotationResult?.paramsHolder?.originalAssortDes)
            }
        } else {
            originOemPart.setVisibility(View.GONE)
            originOemPart.setOnClickListener(null)
        }
    }

    /**
     * Order matters here. The parts row is hidden first, and each child binder can only set it
     * visible, so the row shows exactly when at least one child shows.
     */
    private fun bindPartsSection(bean: CECQuoteItemV3Bean) {
        //默认隐藏整个区域
        partsFlexbox.setVisibility(View.GONE)
        //开始逐个显示可见性
        bindImage(bean)
        bindPartsNumber(bean)
        bindReplacement(bean)
        bindOriginalAssort(bean)
        bindSuiteTypeVisibility(bean)
    }

    private fun bindSuiteTypeVisibility(bean: CECQuoteItemV3Bean) {
        //绑定套件信息
        val isSuiteTypeVisible = suiteTypeView?.bindSuite(bean.suiteDetailInfo?.suiteDetail)==true
        if(isSuiteTypeVisible){
            partsFlexbox.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Service labels are created new on each bind and do not come from recycledLabels. With no ad
     * labels, extraViews is cleared and renderLabels shows only the after-sale policies. Otherwise
     * bindLabels receives the ad labels as well.
     */
    private fun bindServiceLabels(bean: CECQuoteItemV3Bean) {
        val sortAdLabels = bean.servicelabelsV2
        val adLabels: ArrayList<CECCassSmartLabel>?

        if (sortAdLabels.isNullOrEmpty()) {
            serviceLabelView.extraViews = null
            adLabels = null
        } else {
            adLabels = ArrayList()
            for (item in sortAdLabels) {
                val label = CECCassSmartLabel(context)
                label.bindAdLabel(item)
                adLabels.add(label)
            }
        }

        val extra = bean.extra
        if (adLabels.isNullOrEmpty()) {
            serviceLabelView.renderLabels(
                extra?.afterSalePolicys,
                ServiceExtraBean("INQUIRY", bean.quotationProductId))
        } else {
            serviceLabelView.bindLabels(
                extra?.afterSalePolicys,
                ServiceExtraBean("INQUIRY", bean.quotationProductId),
                false,
                adLabels)
        }
    }

    /**
     * Picks the coupon name to show from the flattened promotions. If the price result has rule
     * matches, the first match's offRuleId chooses the entry; otherwise index 0 is used.
     */
    private fun bindCoupon(bean: CECQuoteItemV3Bean) {
        // 优惠券
        // 1.到手价价格列表
        val promotions = bean.promotions
        // 2.将递归的列表降级成平铺列表
        val simplePromotions = QuoteProcessor.flattenItems(promotions)

        if (simplePromotions.isNullOrEmpty()) {
            quotationCoupon.setVisibility(View.GONE)
            return
        } else {
            // 3.拿到折扣方式
            val priceRes =
                if (bean.quotationResult?.paramsHolder?.isOpenInvoice == true) bean.invoicePromotionPrice else bean.noInvoicePromotionPrice
            var promotionIndex = 0
            // 4.拿到折扣方式匹配的折扣平铺列表中的折扣券
            val offMatches =
                priceRes?.offRuleMatches
            if (!offMatches.isNullOrEmpty()) {
                val match = offMatches[0]
                // Each non-matching entry sets promotionIndex to -1, and a match breaks out with
                // its index. Example: ids [a,b,c] with match b give 1. No match ends at -1, which
                // the next check turns back into 0.
                for (i in simplePromotions.indices) {
                    val item = simplePromotions[i]
                    if (item.id == match.offRuleId) {
                        promotionIndex = i
                        break
                    }
                    promotionIndex = -1
                }
                if (promotionIndex == -1) {
                    promotionIndex = 0
                }
            }
            // 5.有优惠券名称则展示
            if (simplePromotions[promotionIndex].couponName.isNotEmpty()) {
                quotationCoupon.setVisibility(View.VISIBLE)
                quotationCoupon.setText(simplePromotions[promotionIndex].couponName)
            } else {
                quotationCoupon.setVisibility(View.GONE)
            }
        }
        // The popup receives the original nested promotions, not the flattened list.
        setSafeClick(quotationCoupon, PromotionClickListener(promotions.orEmpty()))
    }

    private fun bindPromotionPrice(bean: CECQuoteItemV3Bean) {
        val priceRes: PromotionPriceRes? =
            if (bean.quotationResult?.paramsHolder?.isOpenInvoice == true) bean.invoicePromotionPrice else bean.noInvoicePromotionPrice
        var promotionLabelEntity: PromotionLabel? = null
        // Only the first label flagged recommend is shown, as its type display name followed by
        // its display name.
        promotionLabelEntity = priceRes?.labels?.firstOrNull { it.recommend }

        if (promotionLabelEntity == null) {
            quotationDiscount.setVisibility(View.GONE)
        } else {
            quotationDiscount.setVisibility(View.VISIBLE)
            quotationDiscount.setText(promotionLabelEntity.promotionTypeDisplayName + promotionLabelEntity.displayName)
        }
    }

    private fun bindPrices(bean: CECQuoteItemV3Bean) {
        // 绑定价格
        val isInvoice = bean.quotationResult?.paramsHolder?.isOpenInvoice == true
        val price = if (isInvoice) bean.price else bean.btPrice
        val priceSeller = if (isInvoice) bean.sellerPrice else bean.sellerBtPrice
        val nailingFeePriceStr = if (isInvoice) bean.atBoxFee else bean.btBoxFee
        val yuanPrice = buildYuanPrice(price)

        // The struck-through seller price appears only when it parses higher than the price; for
        // example, seller 120 and price 100 show the old price. The strike flag is added to the
        // paint.
        if (NumberUtils.parseDouble(priceSeller) - NumberUtils.parseDouble(price) > 0) {
            linePrice.setVisibility(View.VISIBLE)
            linePrice.getPaint().setFlags(linePrice.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            linePrice.setText(formatYuan(priceSeller))
        } else {
            linePrice.setVisibility(View.GONE)
        }
        // For garage SA sessions, maskSensitive replaces the price with "***". The same applies to
        // the discount price below.
        quotationPrice.setText(maskSensitive(yuanPrice))
        // The nailing-fee line is hidden when the fee parses to exactly 0.0.
        if (0.0 == NumberUtils.parseDouble(nailingFeePriceStr)) {
            nailingFee.setVisibility(View.GONE)
        } else {
            nailingFee.setVisibility(View.VISIBLE)
            nailingFee.setText(
                String.format("含钉箱费：%s%s", "¥", NumberUtils.formatPriceString(nailingFeePriceStr)))
        }
        // 折扣到手价
        val promotionRes =
            if (isInvoice) bean.invoicePromotionPrice else bean.noInvoicePromotionPrice
        // Shows a discount price only when originalUnitPrice and unitPrice differ. toInt truncates
        // the value, so 99.8 is shown as 99.
        val discountPriceText =
            if (promotionRes != null && promotionRes.originalUnitPrice != promotionRes.unitPrice) promotionRes.unitPrice.toInt().toString() else null
        if (discountPriceText != null) {
            discountPriceLayout.setVisibility(View.VISIBLE)
            val discountSpannable = SpannableStringBuilder.valueOf(
                ResourceUtils.getStringById(StringResources.discountPricePrefix) + discountPriceText)
            // Only the first character of the prefixed text gets the 14dp size.
            discountSpannable.setSpan(AbsoluteSizeSpan(14, true),
                0,
                1,
                android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            discountPrice.setText(maskSensitive(discountSpannable))
        } else {
            discountPriceLayout.setVisibility(View.GONE)
        }
        // 折扣卡引导
        val guidanceProductItem =
            if (isInvoice) bean.invoiceDiscountCardGuidance else bean.noInvoiceDiscountCardGuidance
        if (guidanceProductItem == null) {
            discountCardGuideView.setVisibility(View.GONE)
        } else {
            // Shows the discount-card guidance for the chosen invoice mode and reports its
            // exposure with the inquiry id, or an empty string when there is none.
            discountCardGuideView.setVisibility(View.VISIBLE)
            val inquiryId = bean.quotationResult?.paramsHolder?.inquiryId ?: ""
            discountCardGuidance.bindDetail(inquiryId, guidanceProductItem)
            val eventInquiryId = bean.quotationResult?.paramsHolder?.inquiryId ?: ""
            discountCardGuideView.reportExposureMap(QuotationExposureTracker.buildDiscountCardEvent(context,
                eventInquiryId,
                bean, "replacement", "按配件"), true)
        }
    }

    /**
     * With step prices present, the tap opens a popup that gets the price list, the invoice flag
     * and the bean quantity.
     */
    private fun bindStepPrices(bean: CECQuoteItemV3Bean) {
        val prices = bean.extra?.stepPrices

        if (prices.isNullOrEmpty()) {
            quotationStepPrice.setVisibility(View.GONE)
            quotationStepPrice.setOnClickListener(null)
        } else {
            quotationStepPrice.setVisibility(View.VISIBLE)
            setSafeClick(quotationStepPrice) {
                QuotationPopups.showStepPricePopup(
                    context,
                    quotationStepPrice,
                    prices,
                    bean.quotationResult?.paramsHolder?.isOpenInvoice == true,
                    bean.quantity)
            }
        }
    }

    /**
     * The online flag picks the service icon. The supplier container gets a 62dp right margin for
     * whole-order quotes and 8dp otherwise. Tapping the icon sends code 10 through
     * ItemClickListener.
     */
    private fun bindStoreName(bean: CECQuoteItemV3Bean) {
        // 绑定中心名称
        storeName.setText(bean.storeName)
        if (bean.storeInfo?.isOnline == true) {
            customService.setImageResource(R.drawable.cc_quotation_tab_svg_service)
        } else {
            customService.setImageResource(R.drawable.cc_quotation_tab_svg_service_offline)
        }

        val centerLayoutParams =
            supplierContainer.getLayoutParams() as RelativeLayout.LayoutParams
        if (bean.storeInfo?.isWholeOrderQuote == true) {
            centerLayoutParams.rightMargin = DensityUtils.dpToPx(62)
        } else {
            centerLayoutParams.rightMargin = DensityUtils.dpToPx(8)
        }

        setSafeClick(customService, ItemClickListener(bean))
    }

    private fun bindStock(bean: CECQuoteItemV3Bean) {
        // 绑定库存
        val index = bean.defaultStockIndex
        val stockInfos = bean.getStockList()
        if (bean.isOutOfStock()) {
            quotationWarehouse.setVisibility(View.GONE)
            return
        }

        quotationWarehouse.setEllipsize(TextUtils.TruncateAt.END)
        // Requires a non-empty stock list whenever the row is not out of stock, because index 0 is
        // read here. If the first entry is cloud inventory, the line is hidden but its text is
        // still set below.
        if (stockInfos[0].isCloudInventory) {
            quotationWarehouse.setVisibility(View.GONE)
            stockInfos[0].facilityName
        } else {
            quotationWarehouse.setVisibility(View.VISIBLE)
        }
        val warehouse = stockInfos[index].facilityName
        var deliveryDays = ""
        // Dispatch goods get middle ellipsis, a delivery-days suffix and no popup. Other rows get
        // the multi-warehouse popup, and they show the plain name and return when the chosen entry
        // has no inventory value.
        if ("DISPATCH_GOODS" == bean.productType) {
            quotationWarehouse.setEllipsize(TextUtils.TruncateAt.MIDDLE)
            deliveryDays = String.format(Locale.getDefault(), "：调货%d天", bean.arrivalTime)

            quotationWarehouse.setOnClickListener(null)
            quotationWarehouse.setCompoundDrawables(null, null, null, null)
        } else {
            bindStockDetail(bean, bean.getStockList())
            if (stockInfos[index].inventoryValue.isNullOrEmpty()) {
                quotationWarehouse.setText(warehouse)
                return
            }
        }

        // In the dispatch case, the coloured span starts three characters after the warehouse name
        // and is as long as the day count plus one. Example: a 2-character name with arrivalTime
        // 12 makes a text of length 8, and the span covers [5,8), the digits and the day
        // character. ABATE rows get the grey colour.
        val spannable: Spannable = SpannableStringBuilder.valueOf(warehouse + deliveryDays)
        if ("DISPATCH_GOODS" == bean.productType) {
            val timeColor: ForegroundColorSpan
            if (bean.inquiryStatusId == "ABATE") {
                timeColor = ForegroundColorSpan(Color.parseColor("#969799"))
            } else {
                timeColor = ForegroundColorSpan(Color.parseColor("#FB711B"))
            }
            val time = "天" + bean.arrivalTime
            spannable.setSpan(
                timeColor,
                warehouse.length + 3,
                warehouse.length + 3 + time.length,
                android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        quotationWarehouse.setText(spannable)
    }

    /**
     * Builds one MediaItem per entry. VIDEO and PICTURE_FOR_3D entries use photoDescription as the
     * thumbnail, and each item's type is set to video, 3D or image.
     */
    private fun openImagePreview(
        imageAndDescInfos: List<CECQuoteResultsBaseBean.ImageAndDescInfo>,
        position: Int,
        bean: CECQuoteItemV3Bean,
    ) {
        val mediaList: ArrayList<MediaItem> = ArrayList()
        imageAndDescInfos.forEach { item ->
            val media = MediaItem()
            media.url = item.resourceValue
            val has3D = item.resourceType == "VIDEO" || item.resourceType == "PICTURE_FOR_3D"
            media.thumbUrl = if (has3D) item.photoDescription else item.resourceValue
            media.type = (if (item.resourceType == "VIDEO") "video" else if (item.resourceType == "PICTURE_FOR_3D") "3D" else "image")
            media.isTranscode = item.transcodeStatus
            media.title = ""
            mediaList.add(media)
        }

        val previewDetector = PreviewDetector(bean)
        val data = mediaList[position]

        // A list with a single 3D item goes straight to the 3D preview without the picker.
        // Otherwise the picker opens at the tapped index with PreviewDetector as its callback. If
        // the tapped item is 3D, handlePreview is also called right away.
        if (mediaList.size == 1 && data.type == "3D") {
            previewDetector.handlePreview(position, data)
        } else {
            StrategyLauncher.launchWithContext(
                context,
                MediaPickerConfig("", position, false, mediaList, previewDetector),
                null)
            if (data.type == "3D") {
                previewDetector.handlePreview(position, data)
            }
        }
    }

    /**
     * The arrow icon and the selection popup appear only when there are at least two stock
     * entries. With fewer, any drawable and listener from a previous bind are cleared.
     */
    private fun bindStockDetail(bean: CECQuoteItemV3Bean, stockInfos: List<CECQuotationResultBean.StockInfo>?) {
        if (stockInfos.isNullOrEmpty() || stockInfos.size <= 1) {
            quotationWarehouse.setOnClickListener(null)
            quotationWarehouse.setCompoundDrawables(null, null, null, null)
            return
        }

        val warehouseDrawable = ContextCompat.getDrawable(context, R.drawable.cc_basic_up_icon)
        if (null != warehouseDrawable) {
            warehouseDrawable.setBounds(
                0,
                0,
                warehouseDrawable.intrinsicWidth,
                warehouseDrawable.intrinsicHeight)
            quotationWarehouse.setCompoundDrawables(null, null, warehouseDrawable, null)
        }

        setSafeClick(quotationWarehouse, WarehouseClickListener(bean, stockInfos))
    }

    private fun createImageItem(
        imageDescList: List<CECQuoteResultsBaseBean.ImageAndDescInfo>,
        position: Int,
        bean: CECQuoteItemV3Bean,
    ): Triple<View, ImageView, AppCompatTextView> {
        // Each call inflates a new tile and appends it to complementGraph, so tiles appear in list
        // order.
        val itemView = layoutInflater.inflate(R.layout.cc_activity_quotation_complement_item, null)
        val complementImg: ImageView = itemView.findViewById(R.id.image_url)
        val videoImg: ImageView = itemView.findViewById(R.id.image_video)
        val moreText: AppCompatTextView =
            itemView.findViewById<View>(R.id.image_more) as AppCompatTextView
        val video3DIcon = itemView.findViewById<View>(R.id.cl_3d) as ConstraintLayout
        val iv3DIcon = itemView.findViewById<View>(R.id.image_3d) as AppCompatImageView

        complementGraph.addView(itemView)

        val options = RequestOptions().transform(
            CenterCrop(),
            RoundedCorners(DensityUtil.dpToPx(context, 2f).toInt())
        )
        // VIDEO and PICTURE_FOR_3D tiles load photoDescription as their image URL; other tiles
        // load resourceValue. Glide center-crops the image and rounds its corners by 2dp.
        val resourceUrl =
            if (imageDescList[position].resourceType == "VIDEO" || imageDescList[position].resourceType == "PICTURE_FOR_3D") imageDescList[position].photoDescription else imageDescList[position].resourceValue
        Glide.with(itemView.context)
            .load(resourceUrl)
            .placeholder(R.drawable.cc_fitting_default_image)
            .apply(options)
            .into(complementImg)
        // 3D tiles show an animated APNG icon read from assets. Only the first 3D tile of this
        // bind is stored in pending3dView.
        if (imageDescList[position].resourceType == "PICTURE_FOR_3D") {
            video3DIcon.setVisibility(View.VISIBLE)
            val iconDrawable = com.github.penfeizhou.animation.apng.APNGDrawable(com.github.penfeizhou.animation.loader.AssetStreamLoader(itemView.context, "cass_icon_3d_small.png"))
            iconDrawable.setLoopLimit(0)
            iv3DIcon.setImageDrawable(iconDrawable)
            if (pending3dView == null) {
                pending3dView = itemView
                itemView.tag = bean.quotationProductId
            }
        } else {
            video3DIcon.setVisibility(View.GONE)
        }
        // After the tracking (available rows only), a video that is not yet transcoded shows a
        // long toast instead of opening the preview.
        setSafeClick(itemView) {
            if (!isUnavailable(bean)) actionHandler?.let {
                SensorsInquiryTracker.trackInquiryQuotationMediaClick(
                    bean.storeId ?: "",
                    it.buildClickTrackParams(if (imageDescList[position].resourceType == "VIDEO") "VIDEO" else if (imageDescList[position].resourceType == "PICTURE_FOR_3D") "3D"
                    else "IMG", bean))
            }
            if ("VIDEO" == imageDescList[position].resourceType && !imageDescList[position].transcodeStatus) {
                ToastUtils.showToastWithDuration(
                    context.getString(R.string.cc_video_transcoding),
                    Toast.LENGTH_LONG)
            } else {
                openImagePreview(imageDescList, position, bean)
            }
        }

        return Triple(itemView, videoImg, moreText)
    }

    /**
     * Builds the JSON parameters and opens the QuoteDetail route. needId comes from four parent
     * levels up and oeId from three. hasProductDetail is true when extra.hasDetail is set or there
     * are warranty images. Both callers pass tab index 0.
     */
    private fun trackQuote(bean: CECQuoteItemV3Bean, index: Int) {
        val params = com.google.gson.JsonObject()
        params.addProperty("inquiryId", bean.quotationResult?.paramsHolder?.inquiryId)
        params.addProperty("needId", bean.parent?.parent?.parent?.parent?.needId)
        params.addProperty("oeId", bean.parent?.parent?.parent?.decodeResultId)
        params.addProperty("userNeedsItemId", bean.quotationProductId)
        params.addProperty("lastPurchaseDay", bean.extra?.lastPurchaseDay)
        params.addProperty("price",
            if (bean.quotationResult?.paramsHolder?.isOpenInvoice == true) bean.price else bean.btPrice)
        params.addProperty("showPointLogo", bean.extra?.showPointLogo)
        params.addProperty("partType", bean.partType)
        params.addProperty("brandId", bean.brandId)
        params.addProperty("partsNum", bean.partsNum)
        params.addProperty("storeId", bean.storeId)
        params.addProperty("storeLabelContent", bean.storeLabelContent)
        params.addProperty("tabIndex", index)
        params.addProperty("hideBrandTab", true)
        val hasProductDetail =
            bean.extra?.hasDetail == true || !bean.extra?.aeRemarkImageUri.isNullOrEmpty()
        params.addProperty("hasProductDetail", hasProductDetail)
        params.addProperty("hasBrandDetail", false)
        params.addProperty("appVersion", DeviceUtils.getVersionName(context))
        RouteNavigator.performRnRoute("QuoteDetail",
            params.toString(),
            false)
    }

    /**
     * Precondition: the adapter gives this holder only CECQuoteItemV3Bean; any other type throws
     * ClassCastException on the cast. Out-of-stock rows disable the checkbox without changing its
     * checked state.
     */
    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        // 绑定数据
        val bean = data as CECQuoteItemV3Bean

        // 绑定选择框
        if (bean.isOutOfStock()) {
            quotationSelect.setEnabled(false)
            quotationStockOut.setVisibility(View.VISIBLE)
        } else {
            quotationSelect.setEnabled(true)
            if (recommendMode) {
                quotationSelect.setChecked(bean.isRecommendSelected)
            } else {
                quotationSelect.setChecked(bean.qss.selected)
            }
            quotationStockOut.setVisibility(View.GONE)
        }

        bindRecommendLayout(bean)
        bindPartsSection(bean)
        bindPrices(bean)
        bindCoupon(bean)
        bindPromotionPrice(bean)
        bindStepPrices(bean)
        bindBrandCoupon(bean)
        bindStock(bean)
        bindPackageInfo(bean)
        bindStoreName(bean)
        bindCutOffTimes(bean)
        bindRemarks(bean)
        bindImageGallery(bean)
        bindSuite(bean)
        bindRecommendGoods(bean)
        bindSuiteType(bean)
        bindPromotionLabels(bean)
        bindLabels(bean, position)
        // Runs after the helpers that set text colours, so the ABATE grey or the restored colours
        // are final.
        applyAbateColors(bean)
        bindOrderStatus(bean)
        itemView.requestLayout()
        // Posted so the hit rect is read after the layout pass that requestLayout schedules.
        customService.post { this.updateTouchDelegate() }
    }

    private fun bindRemarks(bean: CECQuoteItemV3Bean) {
        // 绑定备注
        val newRemark = bean.extra?.descriptions
        // extra.descriptions wins over bean.remark when it is not empty.
        val extraRemark = if (StringUtils3.isNotEmpty(newRemark)) newRemark else bean.remark
        val exceptionRemark = bean.exceptionWarningDescription
        val unsaleableRemark = bean.unsaleableRemark

        if (extraRemark.isNullOrEmpty() && exceptionRemark.isNullOrEmpty() && unsaleableRemark.isNullOrEmpty()) {
            quotationRemarkContent.setTypeface(Typeface.DEFAULT)
            quotationRemark.setTypeface(Typeface.DEFAULT)

            quotationRemarkContainer.setVisibility(View.GONE)
            quotationRemarkContainer.setOnClickListener(null)
        } else {
            // Numbers each present remark, one per line, then drops the final newline. With two
            // remarks a and b the text is "1.a\n2.b". With only "abc", the two-character prefix
            // "1." is also removed, leaving "abc".
            val remarkBuilder = StringBuilder()
            var remarkCount = 0

            if (!extraRemark.isNullOrEmpty()) {
                remarkCount++
                remarkBuilder.append(remarkCount.toString() + "." + extraRemark + "\n")
            }
            if (!exceptionRemark.isNullOrEmpty()) {
                remarkCount++
                remarkBuilder.append(remarkCount.toString() + "." + exceptionRemark + "\n")
            }

            if (!unsaleableRemark.isNullOrEmpty()) {
                remarkCount++
                remarkBuilder.append(remarkCount.toString() + "." + unsaleableRemark + "\n")
            }

            var remark = remarkBuilder.toString()
            if (!remark.isEmpty()) {
                remark = remark.substring(0, remark.length - 1)
                // 只有一条备注时去掉序号
                if (remarkCount == 1 && remark.length > 2) {
                    remark = remark.substring(2, remark.length)
                }
            }

            quotationRemarkContainer.setVisibility(View.VISIBLE)
            // Uses the same bold rule as the warranty text: regular when out of stock, otherwise
            // bold when the row is selected in the active mode.
            if (bean.isOutOfStock()) {
                quotationRemarkContent.setTypeface(Typeface.DEFAULT)
                quotationRemark.setTypeface(Typeface.DEFAULT)
            } else if (recommendMode) {
                if (bean.isRecommendSelected) {
                    quotationRemark.setTypeface(Typeface.DEFAULT_BOLD)
                    quotationRemarkContent.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    quotationRemark.setTypeface(Typeface.DEFAULT)
                    quotationRemarkContent.setTypeface(Typeface.DEFAULT)
                }
            } else {
                if (bean.qss.selected) {
                    quotationRemark.setTypeface(Typeface.DEFAULT_BOLD)
                    quotationRemarkContent.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    quotationRemark.setTypeface(Typeface.DEFAULT)
                    quotationRemarkContent.setTypeface(Typeface.DEFAULT)
                }
            }

            quotationRemarkContent.setOriginalText(remark)
            val finalRemark = remark
            setSafeClick(quotationRemarkContent) {
                // The popup and the tracking run only while quotationRemarkContent reports itself
                // clickable.
                if (quotationRemarkContent.isClickable) {
                    val inquiryId = bean.quotationResult?.paramsHolder?.inquiryId ?: ""
                    SensorsInquiryTracker.trackPageEventWithObjects(
                        "INQUIRY_PRODUCT_REMARK_CLICK",
                        "replacement",
                        inquiryId,
                        null)

                    QuotationPopups.showHintPopup(context, finalRemark, quotationRemarkContent)
                }
            }
        }
    }

    /**
     * The container is hidden first and shown again by only one of the two branches. The rest
     * display needs todayIsWeekday to be exactly false and a positive nextWeekday timestamp; a
     * null flag falls through to the cut-off times.
     */
    private fun bindCutOffTimes(bean: CECQuoteItemV3Bean) {
        // 绑定商家休息
        merchantRestContainer.setVisibility(View.GONE)
        val nextWeekday = bean.storeInfo?.nextWeekday
        val todayIsWeekday = bean.storeInfo?.todayIsWeekday
        if (todayIsWeekday == false && nextWeekday != null && nextWeekday > 0L) {
            merchantRestContainer.setVisibility(View.VISIBLE)
            merchantRestTitle.setText("休息至")
            // A timestamp that falls on today is shown as a time; a later date is shown as month
            // and day.
            if (DateUtils.isToday(nextWeekday)) {
                merchantRestContent.setText(TimeUtils.formatTimestamp(nextWeekday, "HH:mm"))
            } else {
                merchantRestContent.setText(TimeUtils.formatTimestamp(nextWeekday, "MM月dd日"))
            }
        } else {
            val cutOffTimes = bean.storeInfo?.newCutOffTimes
            if (!cutOffTimes.isNullOrEmpty()) {
                merchantRestContainer.setVisibility(View.VISIBLE)
                merchantRestTitle.setText("截单")
                val timeBuilder = StringBuilder()
                // Joins the cut-off times with a separator, and setLength removes the trailing
                // one; for example, ["10:00","15:00"] becomes "10:00、15:00". This branch is
                // reached only with a non-empty list, so the length never goes below zero.
                for (cutOffTime in cutOffTimes) {
                    timeBuilder.append(cutOffTime)
                    timeBuilder.append("、")
                }
                timeBuilder.setLength(timeBuilder.length - 1)
                merchantRestContent.setText(timeBuilder.toString())
            }
        }
    }

    /**
     * Hands the label's url to RouteNavigator.handleUrl when it is not empty; the view argument is
     * not read.
     */
    private fun copyLabelText(label: SortAdLabelBean, view: View) {
        val copyText = label.url
        if (!copyText.isNullOrEmpty()) {
            RouteNavigator.handleUrl(copyText)
        }
    }

    /**
     * Does the same for market labels: routes a non-empty url and ignores view.
     */
    private fun copyMarketLabelText(label: SortAdLabelBean, view: View) {
        val copyText = label.url
        if (!copyText.isNullOrEmpty()) {
            RouteNavigator.handleUrl(copyText)
        }
    }

    /**
     * Takes a label from the pool first and creates a new one only when the pool is empty.
     */
    private fun obtainLabel(quotationItemViewHolder: QuotationItemViewHolder): CECCassSmartLabel {
        val label = recycledLabels.poll()
        if (null != label) {
            return label
        }
        return CECCassSmartLabel(quotationItemViewHolder.context)
    }

    // 扩大客服图标的点击区域
    private fun updateTouchDelegate() {
        // Enlarges the icon's hit rect by 4dp on the left, 12dp on top, 8dp on the right and 4dp
        // at the bottom, then installs it on supplierContainer as a TouchDelegate.
        val bounds = Rect()
        customService.getHitRect(bounds)

        bounds.left -= touchPaddingHorizontal
        bounds.top -= touchPaddingVertical
        bounds.right += DensityUtils.dpToPx(8)
        bounds.bottom += touchPaddingHorizontal

        val touchDelegate = TouchDelegate(bounds, customService)
        supplierContainer.setTouchDelegate(touchDelegate)
    }

    /**
     * Formats the price as the yuan sign plus the formatted number. The sign and the last three
     * characters get the 14dp size. For "¥123.45" (length 7) the second span covers ".45", and
     * coerceAtLeast keeps the start at 0 for very short strings.
     */
    private fun buildYuanPrice(priceStr: String?): SpannableStringBuilder {
        val yuanPriceStr = String.format("%s%s", "¥", NumberUtils.formatPriceString(priceStr))
        val yuanPriceSpan = SpannableStringBuilder.valueOf(yuanPriceStr)
        yuanPriceSpan.setSpan(AbsoluteSizeSpan(14, true),
            0,
            1,
            android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        yuanPriceSpan.setSpan(AbsoluteSizeSpan(14, true),
            (yuanPriceStr.length - 3).coerceAtLeast(0),
            yuanPriceStr.length,
            android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return yuanPriceSpan
    }

    private fun formatYuan(priceStr: String?): String {
        return String.format("%s%s", "¥", NumberUtils.formatPriceString(priceStr))
    }

    /**
     * True for read-only lists and for ABATE rows; in both cases tracking and exposure are
     * skipped.
     */
    private fun isUnavailable(bean: CECQuoteItemV3Bean): Boolean {
        return readOnly || bean.inquiryStatusId == "ABATE"
    }

    private fun maskSensitive(text: CharSequence?): CharSequence? {
        return if (UserSession.isGarageSa()) "***" else text
    }

    /**
     * Sends code 10 with the bean to listener; used for the customer-service icon.
     */
    inner class ItemClickListener(
        private val data: CECQuoteItemV3Bean
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            listener?.onQuotationChanged(10, data)
        }
    }

    /**
     * Nested without inner, so it holds only the bean. For items of type 3D it opens the item url
     * as H5, enqueues the bean under the tag id_preview_3d and returns true. It returns false for
     * everything else.
     */
    class PreviewDetector(private val vo: CECQuoteItemV3Bean) : (Int, MediaItem) -> Boolean {
        fun handlePreview(i: Int, item: MediaItem): Boolean {
            if ("3D" == item.type) {
                RouteNavigator.openH5(item.url, "")
                val map: MutableMap<String, Any> = HashMap()
                map["itemBean"] = vo
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap("id_preview_3d", map))
                return true
            }
            return false
        }

        override fun invoke(position: Int, item: MediaItem): Boolean {
            return handlePreview(position, item)
        }
    }

    /**
     * Opens the promotion popup anchored on quotationCoupon only when the list is not empty.
     */
    inner class PromotionClickListener(
        private val promotions: List<Promotion2>
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            if (StringUtils3.isNotEmpty(promotions)) {
                QuotationPopups.showPromotionPopup(context, quotationCoupon, promotions)
            }
        }
    }

    /**
     * Tracks the tap, then opens the warehouse popup. The chosen index comes back through
     * selectWarehouse.
     */
    inner class WarehouseClickListener(
        private val realData: CECQuoteItemV3Bean,
        private val listData: List<CECQuotationResultBean.StockInfo>
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            val replacement = realData.quotationResult?.paramsHolder?.inquiryId ?: ""
            SensorsInquiryTracker.trackPageEventWithObjects(
                "INQUIRY_QUOTE_DETAIL_CLICK_WAREHOUSE",
                "replacement",
                replacement, null
            )
            QuotationPopups.showWarehousePopupPadded(
                context,
                quotationWarehouse, listData
            ) { location ->
                selectWarehouse(realData, listData, location)
            }
        }

        private fun selectWarehouse(
            realData: CECQuoteItemV3Bean,
            listData: List<CECQuotationResultBean.StockInfo>,
            location: Int
        ) {
            // Choosing an out-of-stock location does nothing: no tracking, no change to the
            // default and no notification.
            if (realData.isOutOfStock(location)) {
                return
            }
            val objects: MutableMap<String, Any> = LinkedHashMap()
            val facilityName: String = listData[location].facilityName
            objects["facilityName"] = facilityName
            val facilityId: String = listData[location].facilityId
            objects["facilityId"] = facilityId
            val replacement = realData.quotationResult?.paramsHolder?.inquiryId ?: ""
            SensorsInquiryTracker.trackPageEventWithObjects(
                "INQUIRY_QUOTE_DETAIL_SELECT_WAREHOUSE",
                "replacement",
                replacement, objects
            )
            // The old default's flag is cleared before defaultStockIndex changes, so exactly one
            // entry keeps isDefault after the switch.
            listData[realData.defaultStockIndex].setIsDefault(false)
            realData.defaultStockIndex = location
            listData[realData.defaultStockIndex].setIsDefault(true)
            // Only the stock line is rebound, not the whole row.
            bindStock(realData)
            // ABATE 状态下重新设置仓库文本
            if ("ABATE" == realData.inquiryStatusId) {
                // For ABATE rows, setting the text again as a plain String removes the colour
                // spans that bindStock just added.
                quotationWarehouse.setText(quotationWarehouse.getText().toString())
            }
            // 通知已选择仓库
            listener?.onQuotationChanged(3, realData)
        }
    }

    /**
     * The alert text arrives wrapped in Ref.ObjectRef, and a note line is added only when that
     * text is not blank.
     */
    inner class RemarkCopyClickListener(
        private val replaceRemark: Ref.ObjectRef<String?>,
        private val data: CECQuoteItemV3Bean
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            val content: String
            if (replaceRemark.element.isNullOrBlank()) {
                // trimIndent removes the blank first and last lines and the common indentation,
                // giving two lines: the original number and the replacement number, plus a third
                // note line in the other branch.
                content = (
                    "\n" +
                            "                    原编号：" + data.originOeNumber + "\n" +
                            "                    替换为：" + data.partsNum + "\n" +
                            "                    "
                ).trimIndent()
            } else {
                content = (
                    "\n" +
                            "                    原编号：" + data.originOeNumber + "\n" +
                            "                    替换为：" + data.partsNum + "\n" +
                            "                    注：" + replaceRemark.element + "\n" +
                            "                    "
                ).trimIndent()
            }
            QuotationPopups.showWarningPopup(context, oeReplacement, content)
        }
    }
}
