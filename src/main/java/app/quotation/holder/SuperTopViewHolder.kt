/*
 * Binds the special-top block. For a logged-in user it reports one exposure event built from the
 * first quote's inquiry context, the user's profile and every item's product and promotion ids. It
 * then rebuilds one row per quote below the container's first two children, which stay in place. A
 * root click sends the same metadata to the Sensors tracker and notifies the listener with code 9
 * and the bean. Each row shows the brand and a price whose currency sign and last three characters
 * are drawn smaller, or a mask for garage-SA users.
 */
package app.quotation.holder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import app.apptype.UserSession as CECUserInfoHelper
import app.exposure.CollectExposure
import app.quotation.listener.QuotationListener
import app.resids.R
import app.tracking.ExposureTracker
import app.ui.click.setOnViewClick as setClickListener
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.NumberUtils
import com.velrovex.platform.exposure.view.ExposureLayout
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.bean.CECSuperTopV3Bean
import inquiry.tracking.SensorsInquiryTracker
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * 特性顶位
 */
class SuperTopViewHolder(itemView: View,
                         private var mListener: QuotationListener?) : BaseQuoteViewHolder(itemView) {

    private val mRootView: View = itemView
    private val mExposureLayout: ExposureLayout = itemView.findViewById(R.id.exposure_super_top)
    private val mSuperTopContainer = itemView.findViewById<LinearLayout>(R.id.ll_super_top_items)

    override fun bind(quoteData: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(quoteData, position, itemCount)
        if (quoteData !is CECSuperTopV3Bean) {
            return
        }
        // The first quote supplies the shared inquiry context, so the list must hold at least one
        // item.
        val data = quoteData.superTopQuoteList[0]
        val paramsHolder = data.decodeResult?.parent?.parent?.paramsHolder
        val extraMap = ArrayMap<String, Any?>()

        // With no logged-in user, bind stops here. No exposure is reported, the rows from the
        // previous bind are removed, and the click listener is cleared.
        val user = CECUserInfoHelper.getUserInfo()
        if (user == null) {
            // Counting down keeps the indices valid while removing, and stopping at 2 keeps the
            // first two children.
            for (index in mSuperTopContainer.childCount - 1 downTo 2) {
                mSuperTopContainer.removeViewAt(index)
            }
            mRootView.setOnClickListener(null)
            return
        }
        extraMap["cityGeoId"] = paramsHolder?.cityGeoId
        extraMap["carBrand"] = paramsHolder?.carBrandName
        extraMap["category"] = data.decodeResult?.categoryCode
        extraMap["inquiryId"] = paramsHolder?.inquiryId
        extraMap["needsName"] = data.decodeResult?.parent?.needsName
        extraMap["decodeId"] = data.decodeResult?.decodeResultId

        extraMap["userLoginId"] = user.userLoginId
        extraMap["userName"] = user.userName
        extraMap["companyCode"] = user.companyCode ?: ""
        extraMap["companyId"] = user.garageCompanyId ?: ""
        extraMap["companyName"] = user.companyName ?: ""

        extraMap["provinceGeoName"] = user.provinceGeoName ?: ""
        extraMap["cityGeoName"] = user.cityGeoName ?: ""
        extraMap["countyGeoName"] = user.countyGeoName ?: ""

        // Each item contributes its product id and promotion source id; the array is stored in the
        // map as a JSON string.
        val jsonArray = JsonArray()
        for (item in quoteData.superTopQuoteList) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("quotationProductId", item.quotationProductId)
            jsonObject.addProperty("promotionSourceId", item.specialTopItem?.promotionSourceId)
            jsonArray.add(jsonObject)
        }
        extraMap["items"] = jsonArray.toString()
        val collect = CollectExposure()
        collect.eventId = "SPECIALTOP_EXPOSE"
        // The exposure id is the adapter position. The page name falls back to an empty string
        // when the context is not a CECBaseActivity.
        collect.exposureId = "$position"
        collect.collect_type = "scroll"
        collect.pageName = (mRootView.context as? CECBaseActivity)?.moduleName ?: ""
        collect.extraProperties = Gson().toJson(extraMap)
        mExposureLayout.reportExposureMap(ExposureTracker.buildClickParams(collect), true)

        mSuperTopContainer.run {
            // 先删除旧布局
            for (index in childCount - 1 downTo 0) {
                // 保留前两个，去掉其他
                if (index < 2) continue
                removeViewAt(index)
            }
            // 新布局
            for ((index, item) in quoteData.superTopQuoteList.withIndex()) {
                // Only the last row is passed isLast as true, so it alone hides its divider.
                addView(createItemView(
                    item, position,
                    index == quoteData.superTopQuoteList.size - 1))
            }
        }
        // The listener captures this bind's extraMap and bean, and each rebind replaces it with
        // fresh values.
        mRootView.setClickListener {
            SensorsInquiryTracker.trackSpecialTopClick(extraMap)
            mListener?.onQuotationChanged(9, quoteData)
        }
    }

    private fun createItemView(data: CECQuoteItemV3Bean, position: Int, isLast: Boolean): View {
        val view = LayoutInflater.from(mRootView.context)
            .inflate(R.layout.item_super_top_quote, null)

        val brandNameTv = view.findViewById<AppCompatTextView>(R.id.tv_brand_name)
        val priceTv = view.findViewById<AppCompatTextView>(R.id.tv_price)
        val divider = view.findViewById<View>(R.id.view_divider)

        brandNameTv.text = data.brandName

        // The invoice price is used when the inquiry has invoicing turned on; otherwise btPrice is
        // shown.
        val price = if (data.quotationResult?.paramsHolder?.isOpenInvoice == true) {
            data.price
        } else {
            data.btPrice
        }

        // + ¥ 的前缀
        val priceString = "¥${NumberUtils.formatPriceString(price)}"
        // Both spans set the text to 11dp. Example: for a formatted text of ¥128.50 (length 7),
        // the first span covers index 0 and the second covers indices 4 to 7, which is .50.
        // coerceAtLeast keeps the start at 0 when the text is shorter than three characters.
        val spannableString = SpannableStringBuilder.valueOf(priceString)
        // prefix : ¥
        spannableString.setSpan(
            AbsoluteSizeSpan(11, true),
            0,
            1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // suffix : last three characters
        spannableString.setSpan(
            AbsoluteSizeSpan(11, true),
            (priceString.length - 3).coerceAtLeast(0),
            priceString.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        priceTv.text = maskPrice(spannableString)
        divider.visibility = if (isLast) View.GONE else View.VISIBLE
        return view
    }

    /**
     * For garage-SA users the plain *** replaces the styled price, so its spans are dropped.
     */
    private fun maskPrice(price: CharSequence): CharSequence = if (CECUserInfoHelper.isGarageSa()) "***" else price

}
