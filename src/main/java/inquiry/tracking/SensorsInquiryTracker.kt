/*
 * Builds analytics event payloads for inquiry, quotation, store, coupon and ad interactions, and
 * passes each one to AnalyticsTracker.getInstance().trackIfSensors with the literal "Sensors".
 * Each function creates a new map and fills it from its arguments. Many functions also read
 * UserSession.loadUserInfo() and UserSession.getCompanyCode() at call time. Each function ends
 * with one tracker call, except trackInquiryPublishMergeAlert, which returns early when no user
 * info is loaded. The object has no fields, so calls share no state and may happen in any order.
 * Several payload shapes repeat across functions: the ad group, the collect_* group and the geo
 * group.
 */
package inquiry.tracking

import app.analytics3.AnalyticsTracker
import androidx.collection.ArrayMap
import app.apptype.AppApplication
import app.apptype.UserSession
import com.velrovex.base.util.DeviceUtils
import com.velrovex.inquiry.publish.bean.CECPublishTrackBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.QuotationSelectItem
import app.inquiry9.CECUserNeeds

/**
 * 埋点工具类
 */
object SensorsInquiryTracker {
    /**
     * Sends the caller's source with a fixed platform value. trackWholeQuoteConfirmClick below
     * builds the same two keys under a different event name.
     */
    fun trackWholeQuoteClick(source: String) {
        val map = ArrayMap<String, Any?>()
        map["source"] = source
        map["platform"] = "Android"
        AnalyticsTracker.getInstance().trackIfSensors("WHOLE_QUOTE_CLICK", "Sensors", map)
    }

    fun trackWholeQuoteConfirmClick(source: String) {
        val map = ArrayMap<String, Any?>()
        map["source"] = source
        map["platform"] = "Android"
        AnalyticsTracker.getInstance().trackIfSensors("WHOLE_QUOTE_CONFIRM_CLICK", "Sensors", map)
    }

    /**
     * Keys are fixed by argument position, not by parameter name: origin, destination and company
     * fill province, city and county; taxpayerCode fills company_id; value and address fill
     * car_brand and saleModelName. A null argument is stored as a null value rather than left out.
     */
    fun trackSkipSaveTyreInquiry(
        inquiryId: String?,
        userName: String?,
        userId: String?,
        origin: String?,
        destination: String?,
        company: String?,
        companyName: String?,
        taxpayerCode: String?,
        time: String?,
        value: String?,
        address: String?
    ) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["inquiryId"] = inquiryId
        jsonObject["user_name"] = userName
        jsonObject["user_id"] = userId
        jsonObject["province"] = origin
        jsonObject["city"] = destination
        jsonObject["county"] = company
        jsonObject["company_name"] = companyName
        jsonObject["company_id"] = taxpayerCode
        jsonObject["date"] = time
        jsonObject["car_brand"] = value
        jsonObject["saleModelName"] = address
        AnalyticsTracker.getInstance().trackIfSensors("SkipSaveTyreInquiryClick", "Sensors", jsonObject)
    }

    /**
     * isUnfold is sent under the isExpanded key as a Boolean, not as text.
     */
    fun trackInquiryStoreDecodePush(isUnfold: Boolean, inquiryId: String) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["isExpanded"] = isUnfold
        jsonObject["inquiryId"] = inquiryId
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_STORE_DECODE_PUSH_CLICK", "Sensors", jsonObject)
    }

    fun trackInquiryStoreOpenInvoice(isOpenInvoice: Boolean, inquiryId: String) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["isOpenInvoice"] = isOpenInvoice
        jsonObject["inquiryId"] = inquiryId
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_STORE_OPEN_INVOICE_CLICK", "Sensors", jsonObject)
    }

    /**
     * All three values go into the map as given, with no session or device fields added.
     */
    fun trackInquiryStoreSelect(selectedStoreName: String, selectedStoreId: String, inquiryId: String) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["selectedStoreName"] = selectedStoreName
        jsonObject["selectedStoreId"] = selectedStoreId
        jsonObject["inquiryId"] = inquiryId
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_STORE_SELECT_CLICK", "Sensors", jsonObject)
    }

    //埋点
    fun trackUserNeedsItemEvent(params: String?, itemId: String?) {
        // The event name is the caller's params string, so one payload shape serves many events. A
        // null itemId is sent as null under user_needs_item_id.
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["user_needs_item_id"] = itemId
        AnalyticsTracker.getInstance().trackIfSensors(params, "Sensors", jsonObject)
    }

    /**
     * parts_name goes into a Gson JsonObject, which is then turned into text under
     * extraProperties, so the map carries the nested data as one JSON string.
     */
    fun trackAdMediaClick(locationId: String?, title: String?) {
        val jsonObject = ArrayMap<String, Any?>()
        val extraProperties = JsonObject()
        extraProperties.addProperty("parts_name", title)
        // A null locationId becomes "", so ad_id is never null here. Both location keys get the
        // same fixed literal.
        jsonObject["ad_id"] = locationId ?: ""
        jsonObject["ad_location_id"] = "100110006001001"
        jsonObject["ad_location_position_id"] = "100110006001001"
        jsonObject["extraProperties"] = extraProperties.toString()
        jsonObject["business_analysis_version"] = "A001"
        // display_end is "HarmonyOS" when DeviceUtils.isHuawei() returns true, and "Android"
        // otherwise. Other functions use the same check for collect_end and systemType.
        jsonObject["display_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        jsonObject["collect_time"] = System.currentTimeMillis()
        // repair_shop_id is null when no user info is loaded. app_version comes from
        // DeviceUtils.getVersionCode, called with the application instance.
        val userInfo = UserSession.loadUserInfo()
        jsonObject["repair_shop_id"] = userInfo?.garageCompanyId
        jsonObject["app_version"] = DeviceUtils.getVersionCode(AppApplication.getInstance())
        AnalyticsTracker.getInstance().trackIfSensors("AdMediaClick", "Sensors", jsonObject)
    }


    /**
     * Item, tag and quote-result details are packed into the extraProperties JSON text. The three
     * ad id arguments go into the map as given, nulls included.
     */
    fun trackAdTagClick(
        itemId: String?, tagWords: String?, adLocationId: String?, adLocationPositionId: String?, adId: String?, results: CECQuotationResultBean.QuoteResults?
    ) {
        val jsonObject = ArrayMap<String, Any?>()
        val extraProperties = JsonObject()
        extraProperties.addProperty("item_id", itemId)
        extraProperties.addProperty("tag_words", tagWords)
        // When results is null, qualityLayer and partition are still added, with null values.
        extraProperties.addProperty("qualityLayer", results?.qualityLayer)
        extraProperties.addProperty("partition", results?.partition)
        // The first matching case wins. isAlwaysShow gives FIXED even if isFold is also true.
        // isFold alone gives FOLDED. A null results, or both flags false, gives DISPLAYED. For
        // example, isAlwaysShow=false with isFold=true yields FOLDED.
        extraProperties.addProperty("showcase", if (results != null && results.isAlwaysShow) "FIXED" else if (results != null && results.isFold) "FOLDED" else "DISPLAYED")
        jsonObject["extraProperties"] = extraProperties.toString()
        jsonObject["ad_location_id"] = adLocationId
        jsonObject["ad_location_position_id"] = adLocationPositionId
        jsonObject["ad_id"] = adId
        jsonObject["business_analysis_version"] = "A001"
        jsonObject["display_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        jsonObject["collect_time"] = System.currentTimeMillis()
        val userInfo = UserSession.loadUserInfo()
        jsonObject["repair_shop_id"] = userInfo?.garageCompanyId
        jsonObject["app_version"] = DeviceUtils.getVersionCode(AppApplication.getInstance())
        AnalyticsTracker.getInstance().trackIfSensors("AdTagClick", "Sensors", jsonObject)
    }


    /**
     * Builds the same single-key payload as trackUserNeedsItemEvent, with the caller's params
     * string as the event name.
     */
    fun trackUserNeedsItemEventByName(params: String?, itemId: String?) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["user_needs_item_id"] = itemId
        AnalyticsTracker.getInstance().trackIfSensors(params, "Sensors", jsonObject)
    }

    /**
     * decodeCount is stored as an Int, so it keeps its numeric type in the map, while the other
     * four values are strings.
     */
    fun trackClickWholeQuote(inquiryId: String, carBrand: String, decodeCount: Int, storeId: String, storeName: String) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["inquiryId"] = inquiryId
        jsonObject["carBrand"] = carBrand
        jsonObject["decodeCount"] = decodeCount
        jsonObject["storeId"] = storeId
        jsonObject["storeName"] = storeName
        AnalyticsTracker.getInstance().trackIfSensors("ClickWholeQuote", "Sensors", jsonObject)
    }

    /**
     * Fixed fields are written first and the caller's entries after, so a caller key matching
     * inquiryId, companyCode, companyId or companyName replaces the fixed value. For example, an
     * entry "companyName" -> "X" sends "X" instead of the session name. A null map adds nothing.
     */
    fun trackEvent(eventId: String, inquiryId: String, inquiryTrackItemList: Map<String, Any?>?) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["inquiryId"] = inquiryId
        jsonObject["companyCode"] = UserSession.getCompanyCode()
        // Without user info, companyId and companyName become "". companyCode is passed through as
        // UserSession.getCompanyCode returns it.
        jsonObject["companyId"] = UserSession.loadUserInfo()?.garageCompanyId ?: ""
        val userInfo = UserSession.loadUserInfo()
        jsonObject["companyName"] = userInfo?.companyName ?: ""
        if (inquiryTrackItemList != null) {
            for (entry in inquiryTrackItemList.entries) {
                jsonObject[entry.key] = entry.value
            }
        }
        AnalyticsTracker.getInstance().trackIfSensors(eventId, "Sensors", jsonObject)
    }

    /**
     * 点击同类比价埋点
     */
    fun trackCompareOrderClick(userLoginId: String, inquiryId: String, quotes: List<String>) {
        // quotes is stored as the List object itself, while quoteItems and mergeArray elsewhere
        // are turned into JSON text with Gson first.
        val jsonObject = HashMap<String, Any?>()
        jsonObject["userLoginId"] = userLoginId
        jsonObject["inquiryId"] = inquiryId
        jsonObject["quotes"] = quotes
        AnalyticsTracker.getInstance().trackIfSensors("COMPARE_ORDER_CLICK", "Sensors", jsonObject)
    }

    /**
     * 优惠券跳转埋点
     */
    fun trackDiscountCardGuideClick(inquiryId: String) {
        // userLoginId falls back to "" when no user info is loaded. fromPage is always
        // QUOTATION_VIEW for this event.
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["companyCode"] = UserSession.getCompanyCode()
        jsonObject["userLoginId"] = UserSession.loadUserInfo()?.userLoginId ?: ""
        jsonObject["inquiryId"] = inquiryId
        jsonObject["fromPage"] = "QUOTATION_VIEW"
        AnalyticsTracker.getInstance().trackIfSensors("DISCOUNT_CARD_GUIDE_CLICK", "Sensors", jsonObject)
    }

    /**
     * 进入供应商报价页面 埋点
     */

    fun trackEnterSupplierPage(params: String?, itemId: String?, decodeCount: Int) {
        // Null or empty params and itemId both become "", so inquiryId and carBrand are never null
        // in this payload. For example, params = null sends inquiryId "".
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["inquiryId"] = if (params.isNullOrEmpty()) "" else params
        jsonObject["carBrand"] = if (itemId.isNullOrEmpty()) "" else itemId
        jsonObject["decodeCount"] = decodeCount
        AnalyticsTracker.getInstance().trackIfSensors("EnterSupplierPage", "Sensors", jsonObject)
    }

    /**
     * Sends five user fields under the event named by params. Each field is null when no user info
     * is loaded, because loadUserInfo is read again before each field.
     */
    fun trackGarageUserEvent(params: String?) {
        val jsonObject = ArrayMap<String, Any?>()
        val userInfo = UserSession.loadUserInfo()
        jsonObject["garageCompanyId"] = userInfo?.garageCompanyId
        val userInfo2 = UserSession.loadUserInfo()
        jsonObject["companyName"] = userInfo2?.companyName
        val userInfo3 = UserSession.loadUserInfo()
        jsonObject["userLoginId"] = userInfo3?.userLoginId
        val userInfo4 = UserSession.loadUserInfo()
        jsonObject["userName"] = userInfo4?.userName
        val userInfo5 = UserSession.loadUserInfo()
        jsonObject["contactNumber"] = userInfo5?.contactNumber
        AnalyticsTracker.getInstance().trackIfSensors(params, "Sensors", jsonObject)
    }

    //区分对象
    fun trackPageEventWithObjects(eventId: String, pageName: String, inquiryId: String, inquiryTrackItemList: Map<String, Any?>?) {
        // Uses the same override order as trackEvent: pageName, inquiryId, companyCode, userlocate
        // and userLoginId are set first, then each caller entry overwrites any key with the same
        // name. userlocate comes from actualAddress and falls back to "".
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["pageName"] = pageName
        jsonObject["inquiryId"] = inquiryId
        jsonObject["companyCode"] = UserSession.getCompanyCode()
        jsonObject["userlocate"] = UserSession.loadUserInfo()?.actualAddress ?: ""
        jsonObject["userLoginId"] = UserSession.loadUserInfo()?.userLoginId ?: ""
        if (inquiryTrackItemList != null) {
            for (entry in inquiryTrackItemList.entries) {
                jsonObject[entry.key] = entry.value
            }
        }
        AnalyticsTracker.getInstance().trackIfSensors(eventId, "Sensors", jsonObject)
    }

    //String 一个数据
    fun trackPageEventWithStrings(eventId: String, pageName: String, inquiryId: String, inquiryTrackItemList: Map<String, String?>?) {
        // Same keys and override order as trackPageEventWithObjects. The only difference is that
        // the caller's map values are typed String?.
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["pageName"] = pageName
        jsonObject["inquiryId"] = inquiryId
        jsonObject["companyCode"] = UserSession.getCompanyCode()
        jsonObject["userlocate"] = UserSession.loadUserInfo()?.actualAddress ?: ""
        jsonObject["userLoginId"] = UserSession.loadUserInfo()?.userLoginId ?: ""
        if (inquiryTrackItemList != null) {
            for (entry in inquiryTrackItemList.entries) {
                jsonObject[entry.key] = entry.value
            }
        }

        AnalyticsTracker.getInstance().trackIfSensors(eventId, "Sensors", jsonObject)
    }

    //神策规则
    fun trackInquirySuitDetailClick(shopId: String, jsonObject: JsonObject) {
        // Shared collect_* envelope: fixed literals for environment, type, business, platform,
        // group and description, plus the current epoch millis and the device-dependent
        // collect_end. The caller's JsonObject is turned into text under extraProperties.
        val map = ArrayMap<String, Any?>()
        map["shop_id"] = shopId
        map["collect_env"] = "cassmall"
        map["collect_time"] = System.currentTimeMillis()
        map["collect_type"] = "click"
        map["collect_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        map["collect_business"] = "mall"
        map["collect_platform"] = "garage"
        map["collect_desc"] = "　"
        map["collect_group"] = "inquiry"
        map["extraProperties"] = jsonObject.toString()
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_SUIT_DETAIL_CLICK", "Sensors", map)
    }

    //新版报价下单及加购
    fun trackInquiryPurchaseInfo(jsonObject: JsonObject) {
        // Lighter envelope with only collect_type, collect_desc, collect_group and
        // extraProperties. No shop id, time or device key is added.
        val map = ArrayMap<String, Any?>()
        map["collect_type"] = "click"
        map["collect_desc"] = "新版报价下单及加购埋点"
        map["collect_group"] = "inquiry"
        map["extraProperties"] = jsonObject.toString()
        AnalyticsTracker.getInstance().trackIfSensors("InquiryPurchaseInfo", "Sensors", map)
    }

    /**
     * 报价下单及加购点击埋点，purchaseStatus 为 4097 时记为下单
     */
    fun trackInquiryPurchaseInfoClick(
        shopId: String,
        purchaseStatus: Int,
        inquiryId: String,
        tabType: String,
        tabName: String,
        quickFilterTypes: List<String>,
        decodeCount: Int,
        list: List<QuotationSelectItem>?,
        jsonObject: JsonObject
    ) {
        // Starts with the same collect_* envelope as trackInquirySuitDetailClick, then adds the
        // inquiry, tab, filter and quote-item fields.
        val map = ArrayMap<String, Any?>()
        map["shop_id"] = shopId
        map["collect_env"] = "cassmall"
        map["collect_time"] = System.currentTimeMillis()
        map["collect_type"] = "click"
        map["collect_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        map["collect_business"] = "mall"
        map["collect_platform"] = "garage"
        map["collect_desc"] = "　"
        map["collect_group"] = "inquiry"
        map["inquiryId"] = inquiryId
        map["decodeCount"] = decodeCount
        map["tabType"] = tabType
        map["tabName"] = tabName
        // quickFilterTypes is stored as the list object, not as JSON text.
        map["quickFilterTypes"] = quickFilterTypes
        // isOrder is true only when purchaseStatus equals 4097. 4096 or any other value sends
        // false.
        map["isOrder"] = purchaseStatus == 4097
        // list is turned into one JSON string with Gson. A null list gives the text "null".
        map["quoteItems"] = Gson().toJson(list)
        map["extraProperties"] = jsonObject.toString()
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_PURCHASE_INFO_CLICK", "Sensors", map)
    }

    /**
     * Builds the same payload and event name as trackInquiryPurchaseInfoClick, plus one extra key,
     * collect_uuid. Edits to the shared keys must be made in both functions to keep the two
     * payloads in step.
     */
    fun trackInquiryPurchaseInfoWithUuid(
        shopId: String,
        uuid: String,
        purchaseStatus: Int,
        inquiryId: String,
        tabType: String,
        tabName: String,
        quickFilterTypes: List<String>,
        decodeCount: Int,
        list: List<QuotationSelectItem>?,
        jsonObject: JsonObject
    ) {
        val map = ArrayMap<String, Any?>()
        map["shop_id"] = shopId
        map["collect_env"] = "cassmall"
        map["collect_time"] = System.currentTimeMillis()
        map["collect_type"] = "click"
        map["collect_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        map["collect_business"] = "mall"
        map["collect_platform"] = "garage"
        map["collect_desc"] = "　"
        map["collect_group"] = "inquiry"
        map["collect_uuid"] = uuid
        map["inquiryId"] = inquiryId
        map["decodeCount"] = decodeCount
        map["tabType"] = tabType
        map["tabName"] = tabName
        map["quickFilterTypes"] = quickFilterTypes
        map["isOrder"] = purchaseStatus == 4097
        map["quoteItems"] = Gson().toJson(list)
        map["extraProperties"] = jsonObject.toString()
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_PURCHASE_INFO_CLICK", "Sensors", map)
    }


    //神策规则
    fun trackPreview3dImgClick(shopId: String, jsonObject: JsonObject) {
        // Same collect_* envelope as trackInquirySuitDetailClick, sent under PREVIEW_CLICK_3DIMG.
        val map = ArrayMap<String, Any?>()
        map["shop_id"] = shopId
        map["collect_env"] = "cassmall"
        map["collect_time"] = System.currentTimeMillis()
        map["collect_type"] = "click"
        map["collect_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        map["collect_business"] = "mall"
        map["collect_platform"] = "garage"
        map["collect_desc"] = "　"
        map["collect_group"] = "inquiry"
        map["extraProperties"] = jsonObject.toString()
        AnalyticsTracker.getInstance().trackIfSensors("PREVIEW_CLICK_3DIMG", "Sensors", map)
    }


    //神策规则
    fun trackInquiryQuotationMediaClick(shopId: String, jsonObject: JsonObject) {
        // Same collect_* envelope as trackInquirySuitDetailClick, sent under
        // INQUIRY_QUOTATION_MEDIA_CLICK.
        val map = ArrayMap<String, Any?>()
        map["shop_id"] = shopId
        map["collect_env"] = "cassmall"
        map["collect_time"] = System.currentTimeMillis()
        map["collect_type"] = "click"
        map["collect_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        map["collect_business"] = "mall"
        map["collect_platform"] = "garage"
        map["collect_desc"] = "　"
        map["collect_group"] = "inquiry"
        map["extraProperties"] = jsonObject.toString()
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_QUOTATION_MEDIA_CLICK", "Sensors", map)
    }

    /**
     * User and company come from UserSession at call time, and company is null when no user info
     * is loaded. platform is the fixed "APP", not the device check used elsewhere.
     */
    fun trackPartsInquiryBtnPress(keywordType: String?,vinCode: String) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["keywordType"] = keywordType
        jsonObject["vin"] = vinCode
        jsonObject["platform"] = "APP"
        jsonObject["user"] = UserSession.getUserLoginId()
        jsonObject["company"] = UserSession.loadUserInfo()?.companyName
        jsonObject["companyCode"] = UserSession.getCompanyCode()
        AnalyticsTracker.getInstance().trackIfSensors("parts_inquiry_btn_press", "Sensors", jsonObject)
    }

    //合并询价弹窗点击
    fun trackInquiryPublishMergeAlert(
        mergeVin: String?, buttonName: String, mergeList: List<CECPublishTrackBean>
    ) {
        // Returns without sending anything when no user info is loaded, so this event is recorded
        // only for a loaded session. userLoginId and userName are passed through as they are,
        // while company and geo fields default to "".
        val userInfo = UserSession.loadUserInfo() ?: return
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["userLoginId"] = userInfo.userLoginId
        jsonObject["userName"] = userInfo.userName
        jsonObject["companyCode"] = userInfo.companyCode ?: ""
        jsonObject["companyId"] = userInfo.garageCompanyId ?: ""
        jsonObject["companyName"] = userInfo.companyName ?: ""
        jsonObject["provinceGeoName"] = userInfo.provinceGeoName ?: ""
        jsonObject["cityGeoName"] = userInfo.cityGeoName ?: ""
        jsonObject["countyGeoName"] = userInfo.countyGeoName ?: ""
        jsonObject["systemType"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
        jsonObject["mergeVin"] = mergeVin
        jsonObject["buttonName"] = buttonName
        // mergeList is turned into one JSON string with Gson under mergeArray.
        jsonObject["mergeArray"] = Gson().toJson(mergeList)
        AnalyticsTracker.getInstance()
            .trackIfSensors("inquiry_publish_merge_alert", "Sensors", jsonObject)
    }


    /**
     * Each company and geo field comes from its own loadUserInfo call and is null when no user
     * info is loaded. The event name is the caller's action.
     */
    fun trackInquiryTypeEvent(action: String?, inquiryType: String?) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["garageCompanyId"] = UserSession.loadUserInfo()?.garageCompanyId
        jsonObject["companyName"] = UserSession.loadUserInfo()?.companyName
        jsonObject["provinceGeoId"] = UserSession.loadUserInfo()?.provinceGeoId
        jsonObject["provinceGeoName"] = UserSession.loadUserInfo()?.provinceGeoName
        jsonObject["cityGeoId"] = UserSession.loadUserInfo()?.cityGeoId
        jsonObject["cityGeoName"] = UserSession.loadUserInfo()?.cityGeoName
        jsonObject["countyGeoId"] = UserSession.loadUserInfo()?.countyGeoId
        jsonObject["countyGeoName"] = UserSession.loadUserInfo()?.countyGeoName
        jsonObject["inquiryType"] = inquiryType
        AnalyticsTracker.getInstance().trackIfSensors(action, "Sensors", jsonObject)
    }


    /**
     * A null list sends an empty list. Otherwise each CECUserNeeds is converted with toString, so
     * what appears under userNeeds depends on that class's toString.
     */
    fun trackInquiryTypeUserNeedsEvent(action: String?, inquiryType: String?, list: List<CECUserNeeds>?) {
        var userNeedsList: List<String> = emptyList()
        if (list != null) {
            userNeedsList = list.map { it.toString() }
        }
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["garageCompanyId"] = UserSession.loadUserInfo()?.garageCompanyId
        jsonObject["companyName"] = UserSession.loadUserInfo()?.companyName
        jsonObject["provinceGeoId"] = UserSession.loadUserInfo()?.provinceGeoId
        jsonObject["provinceGeoName"] = UserSession.loadUserInfo()?.provinceGeoName
        jsonObject["cityGeoId"] = UserSession.loadUserInfo()?.cityGeoId
        jsonObject["cityGeoName"] = UserSession.loadUserInfo()?.cityGeoName
        jsonObject["countyGeoId"] = UserSession.loadUserInfo()?.countyGeoId
        jsonObject["countyGeoName"] = UserSession.loadUserInfo()?.countyGeoName
        jsonObject["inquiryType"] = inquiryType
        jsonObject["userNeeds"] = userNeedsList
        AnalyticsTracker.getInstance().trackIfSensors(action, "Sensors", jsonObject)
    }

    fun trackInquiryQualityEvent(
        action: String?,
        address: String?,
        provinceId: String?,
        cityId: String?,
        countyId: String?,
        inquiryType: String?,
        qualityCheckCompleteItem: Boolean?,
        inquiryId: String?
    ) {
        // The address and geo ids come from the arguments, not from the session. Only
        // garageCompanyId and companyName are read from UserSession. qualityCheckCompleteItem is
        // sent under quality_distribution_type and may be null.
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["garageCompanyId"] = UserSession.loadUserInfo()?.garageCompanyId
        jsonObject["companyName"] = UserSession.loadUserInfo()?.companyName
        jsonObject["inquiryAddress"] = address
        jsonObject["provinceGeoId"] = provinceId
        jsonObject["cityGeoId"] = cityId
        jsonObject["countyGeoId"] = countyId
        jsonObject["inquiryType"] = inquiryType
        jsonObject["quality_distribution_type"] = qualityCheckCompleteItem
        jsonObject["inquiryId"] = inquiryId
        AnalyticsTracker.getInstance().trackIfSensors(action, "Sensors", jsonObject)
    }

    fun trackInquiryAddressEvent(
        pageEvent: String?,
        address: String?,
        provinceId: String?,
        cityId: String?,
        countyId: String?,
        inquiryType: String?,
        inquiryIds: String?
    ) {
        // garageCompanyId is written under both garageCompanyId and companyId. inquiryIds is sent
        // as one string under the singular inquiryId key.
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["garageCompanyId"] = UserSession.loadUserInfo()?.garageCompanyId
        jsonObject["companyId"] = UserSession.loadUserInfo()?.garageCompanyId
        jsonObject["companyName"] = UserSession.loadUserInfo()?.companyName
        jsonObject["companyCode"] = UserSession.loadUserInfo()?.companyCode
        jsonObject["inquiryAddress"] = address
        jsonObject["provinceGeoId"] = provinceId
        jsonObject["cityGeoId"] = cityId
        jsonObject["countyGeoId"] = countyId
        jsonObject["inquiryType"] = inquiryType
        jsonObject["inquiryId"] = inquiryIds
        AnalyticsTracker.getInstance().trackIfSensors(pageEvent, "Sensors", jsonObject)

    }

    fun trackQuoteCouponClick(inquiryBasicInfo: InquiryBasicInfo?, tabIndexName: String?) {
        val jsonObject = ArrayMap<String, Any?>()
        // A null inquiryBasicInfo sends inquiryId "" but carBrandName null, because only inquiryId
        // has a fallback.
        jsonObject["inquiryId"] = inquiryBasicInfo?.inquiryId ?: ""
        jsonObject["carBrandName"] = inquiryBasicInfo?.carBrandName
        jsonObject["tabIndexName"] = tabIndexName
        // With no user info loaded, the user fields are sent as "".
        val userInfo = UserSession.loadUserInfo()
        jsonObject["companyCode"] = userInfo?.companyCode ?: ""
        jsonObject["companyId"] = userInfo?.garageCompanyId ?: ""
        jsonObject["companyName"] = userInfo?.companyName ?: ""
        jsonObject["provinceGeoName"] = userInfo?.provinceGeoName ?: ""
        jsonObject["cityGeoName"] = userInfo?.cityGeoName ?: ""
        jsonObject["countyGeoName"] = userInfo?.countyGeoName ?: ""
        AnalyticsTracker.getInstance().trackIfSensors("QUOTE_COUPON_CLICK", "Sensors", jsonObject)
    }

    /**
     * userLoginId comes from the caller, not from the session, and may be null.
     */
    fun trackInquiryStoreClick(userLoginId: String?, inquiryId: String) {
        val jsonObject = ArrayMap<String, Any?>()
        jsonObject["userLoginId"] = userLoginId
        jsonObject["inquiryId"] = inquiryId
        AnalyticsTracker.getInstance().trackIfSensors("INQUIRY_STORE_CLICK", "Sensors", jsonObject)
    }

    /**
     * The caller's map goes to the tracker as it is, with no user, device or time fields added.
     */
    fun trackSpecialTopClick(params: ArrayMap<String, Any?>) {
        AnalyticsTracker.getInstance().trackIfSensors("SPECIALTOP_CLICK", "Sensors", params)
    }
    /**
     * Same pass-through as trackSpecialTopClick, but with an event name chosen by the caller.
     */
    fun trackEventWithMap(eventId: String, map: ArrayMap<String, Any?>){
        AnalyticsTracker.getInstance().trackIfSensors(eventId, "Sensors", map)
    }
}
