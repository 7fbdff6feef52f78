/*
 * Builds exposure records and event property maps for the quotation result screens. Nothing is
 * sent here; callers get ExposureBase, CustomerExposure or CollectExposure objects, or ArrayMaps,
 * back. The page name comes from the context's moduleName. Most builders cast the context straight
 * to CECBaseActivity, while the feedback and discount card builders use a safe cast and accept
 * null. The two ad builders join ad ids with ExposureTracker.joinIds and add a showcase value
 * derived from the result's fold flags.
 */
package inquiry.tracking

import android.content.Context
import app.exposure.CollectExposure
import app.exposure.CustomerExposure
import app.exposure.ExposureBase
import app.config.EnvConfig
import app.tracking.ExposureTracker
import androidx.collection.ArrayMap
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import json.RequestParams

object QuotationExposureTracker {

    /**
     * The showcase value is chosen in order: isAlwaysShow wins over isFold, so a result with both
     * set is reported as FIXED.
     */
    fun buildSortAdEvent(realData: CECQuotationResultBean.QuoteResults, mContext: android.content.Context): ExposureBase {
        val pageName = (mContext as CECBaseActivity).moduleName
        // A null quoteId gives an empty exposure id.
        val exposureId = realData.quoteId ?: ""
        val properties = RequestParams()
        properties.putString("user_needs_item_id", realData.quoteId)
        properties.putString("qualityLayer", realData.qualityLayer)
        properties.putString("partition", realData.partition)
        val showcase = when {
            realData.isAlwaysShow -> "FIXED"
            realData.isFold -> "FOLDED"
            else -> "DISPLAYED"
        }
        properties.putString("showcase", showcase)

        // Without sortAd the method still returns an AdSortExposure, but with an empty ad id,
        // location id and extra properties, and location_area is left out of the properties.
        val sortAd = realData.sortAd
            ?: return ExposureBase(pageName, exposureId, true, "AdSortExposure", "", "", "", properties.toString())

        properties.putString("location_area", sortAd.locationArea)
        val adId = ExposureTracker.joinIds(sortAd.adIds ?: ArrayList<String>())
        val adLocationId = sortAd.adLocationId ?: ""
        // The location id and rank are joined with a hyphen. For example, location id "L1" and
        // rank 3 give "L1-3", and a missing location id gives "-3".
        val extraProperties = "${adLocationId}-${sortAd.locationRank}"
        return ExposureBase(pageName, exposureId, true, "AdSortExposure", adId, adLocationId, extraProperties, properties.toString())
    }

    /**
     * results may be null; then qualityLayer and partition are passed as null and showcase falls
     * through to DISPLAYED. The label's location id fills both the ad location id and the extra
     * properties.
     */
    fun buildTagAdEvent(exposureId: String, quoteId: String, label: CECQuoteResultsBaseBean.LabelAd, mContext: android.content.Context, results: CECQuotationResultBean.QuoteResults?): ExposureBase {
        val pageName = (mContext as CECBaseActivity).moduleName
        val properties = RequestParams()
        properties.putString("item_id", quoteId)
        properties.putString("tag_words", label.labelName)
        properties.putString("qualityLayer", results?.qualityLayer)
        properties.putString("partition", results?.partition)
        val showcase = when {
            results?.isAlwaysShow == true -> "FIXED"
            results?.isFold == true -> "FOLDED"
            else -> "DISPLAYED"
        }
        properties.putString("showcase", showcase)

        val adId = ExposureTracker.joinIds(label.adIds ?: ArrayList<String>())
        val adLocationId = label.adLocationId ?: ""
        return ExposureBase(pageName, exposureId, true, "AdTagExposure", adId, adLocationId, adLocationId, properties.toString())
    }

    /**
     * For example, exposureId "q1" with source "partsFilter" gives "q1partsFilter", while "list"
     * keeps "q1". source is also passed to the CustomerExposure constructor.
     */
    fun buildFilterExposureEvent(exposureId: String, source: String, mContext: android.content.Context): CustomerExposure {
        // Filter tabs get their own exposure id so they are counted apart from the list
        val trueExposureId = when (source) {
            "list" -> exposureId
            "partsFilter" -> "${exposureId}partsFilter"
            "supplierFilter" -> "${exposureId}supplierFilter"
            else -> "${exposureId}supplierFilter"
        }
        val pageName = (mContext as CECBaseActivity).moduleName
        val exposure = CustomerExposure(source)
        exposure.pageName = pageName
        exposure.exposureId = trueExposureId
        exposure.isExposeAble = true
        exposure.eventId = "WHOLE_QUOTE_EXPOSE"
        return exposure
    }

    /**
     * The caller's JSON is stored unchanged as extraProperties. This method matches
     * buildQuotationItemEvent except for the event id.
     */
    fun buildInquiry3DImgEvent(json: String, type: String, exposureId: String, vo: CECQuoteItemV3Bean, context: android.content.Context): CollectExposure {
        val pageName = (context as CECBaseActivity).moduleName
        val exposure = CollectExposure()
        exposure.pageName = pageName
        exposure.shop_id = vo.storeId
        exposure.collect_type = type
        exposure.exposureId = exposureId
        exposure.eventId = "INQUIRY_3DIMG_EXPOSURE"
        exposure.extraProperties = json
        return exposure
    }

    /**
     * Returns a plain map rather than an exposure object. When context is null or not a
     * CECBaseActivity, pageName is null. The exposure id is "feedback:" followed by the product
     * id.
     */
    fun buildFeedbackEvent(eventId: String, collectDesc: String, type: String, collectionSubevent: String, extraProperties: String, bean: CECQuoteItemV3Bean?, context: android.content.Context?): ArrayMap<String, Any?> {
        val pageName = (context as? CECBaseActivity)?.moduleName
        val properties = ArrayMap<String, Any?>()
        properties.put("eventId", eventId)
        properties.put("exposureId", "feedback:${bean?.quotationProductId}")
        properties.put("pageName", pageName)
        properties.put("shop_id", bean?.storeId)
        properties.put("collect_env", EnvConfig.envName)
        // collect_time is the wall-clock time in milliseconds when the map is built, not when it
        // is sent.
        properties.put("collect_time", System.currentTimeMillis())
        properties.put("collect_desc", collectDesc)
        properties.put("collect_type", type)
        properties.put("collection_subevent", collectionSubevent)
        properties.put("collection_app", "garage")
        properties.put("extraProperties", extraProperties)
        return properties
    }

    fun buildQuotationItemEvent(json: String, type: String, exposureId: String, vo: CECQuoteItemV3Bean, context: android.content.Context): CollectExposure {
        val pageName = (context as CECBaseActivity).moduleName
        val exposure = CollectExposure()
        exposure.pageName = pageName
        exposure.shop_id = vo.storeId
        exposure.collect_type = type
        exposure.exposureId = exposureId
        exposure.eventId = "INQUIRY_QUOTATION_ITEM_EXPOSURE"
        exposure.extraProperties = json
        return exposure
    }

    fun buildDiscountCardEvent(context: android.content.Context?, inquiryId: String, quoteItemV3Bean: CECQuoteItemV3Bean, page: String, pageText: String): ArrayMap<String, Any?> {
        val properties = ArrayMap<String, Any?>()
        properties.put("eventId", "INQUIRY_DISCOUNT_CARD_GUIDANCE_SHOW")
        // Falls back to a fixed quotation result path when the context has no module name.
        val pageName = (context as? CECBaseActivity)?.moduleName ?: "/inquiry/quotationResult"
        properties.put("pageName", pageName)
        // page and product id are joined with no separator; for example, page "list" and id "9"
        // give "list9".
        properties.put("exposureId", "${page}${quoteItemV3Bean.quotationProductId}")
        properties.put("quoteId", quoteItemV3Bean.quotationProductId)
        // A missing decode result is sent as an empty id rather than left out.
        val decodeResultId = quoteItemV3Bean.decodeResult?.decodeResultId ?: ""
        properties.put("decodeResultId", decodeResultId)
        properties.put("inquiryId", inquiryId)
        properties.put("page", page)
        properties.put("pageText", pageText)
        return properties
    }
}
