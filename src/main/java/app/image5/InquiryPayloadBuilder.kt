/*
 * Turns inquiry, quotation and supplier model objects into request payloads. Most results are Gson
 * JsonObject or JsonArray trees; the inquiry detail is returned as a JSON string. The object holds
 * no state and each function builds a fresh tree, but attachStoreQuoteInfo and
 * buildInquiryDetailsJson also write into the beans they are given. Both clue builders take the
 * model name from getCarNameWithoutBrand, and buildConsultProductJson nests the one-element array
 * from buildQuoteItemJson. buildInquiryDetailsJson walks needs, decode results, layers and quote
 * items to list the selected quotes under each part number.
 */
package app.image5

import android.net.Uri
import android.text.TextUtils
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.CECInquiryStoresInfoV3Bean as InquiryStoresInfo
import app.feedback.model.QuotationNeeds
import app.inquiry.model2.InquiryOverdueListener
import app.quotation.QuoteProcessor
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.quotationV3.bean.CECNeedV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import inquiry.supplier.model.SupplierInfo
import inquiry.supplier.model.SupplierResult
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * 询价、报价、客户线索等请求体的 JSON 构建工具。
 */
object InquiryPayloadBuilder {

    /**
     * Builds {companyInfo:[{companyId, isBuy}], cityGeoId, provinceGeoId, inquiryId}. When
     * StringUtils3.isEmpty reports the store list empty or missing, it returns an empty object
     * with none of these keys, so callers cannot count on the geo fields being present.
     */
    fun buildInquiryCompanyInfo(storesInfo: InquiryStoresInfo?, basicInfo: InquiryBasicInfo?): JsonObject {
        val params = JsonObject()
        if (StringUtils3.isEmpty(storesInfo?.inquiryStoreInfos)) {
            return params
        }
        val companyInfo = JsonArray()
        storesInfo?.inquiryStoreInfos?.forEach {
            // Null store entries are skipped, so companyInfo can be shorter than the source list.
            if (it == null) return@forEach
            val supplierParams = JsonObject()
            supplierParams.addProperty("companyId", it.supplierCompanyId)
            // isBuy is true only for the exact string "Y"; any other value, including null or
            // lowercase, gives false.
            supplierParams.addProperty("isBuy", "Y" == it.buyStatus)
            companyInfo.add(supplierParams)
        }
        params.add("companyInfo", companyInfo)
        // When basicInfo is null, Gson's addProperty writes these fields as JSON null rather than
        // leaving them out.
        params.addProperty("cityGeoId", basicInfo?.cityGeoId)
        params.addProperty("provinceGeoId", basicInfo?.provinceGeoId)
        params.addProperty("inquiryId", basicInfo?.inquiryId)
        return params
    }

    /**
     * Converts basic info into the publish-params bean with exactly one car-brand entry; a null
     * input yields null, not an empty bean.
     */
    fun buildInquiryParams(basicInfo: InquiryBasicInfo?): CECInquiryParamsBean? {
        if (basicInfo == null) return null
        val params = CECInquiryParamsBean()
        params.setInquiryId(basicInfo.inquiryId)
        params.setSimpleInquiry(basicInfo.isSimpleInquiry)
        val carBrandList = mutableListOf<CECInquiryVINCarBrandBean>()
        carBrandList.add(CECInquiryVINCarBrandBean().apply {
            setCarBrandCode(basicInfo.carBrandId)
            // The sale model name goes through resolveCarModelName, so it is never empty: it falls
            // back through the model and brand names to "-".
            setSaleModelName(resolveCarModelName(basicInfo))
            setBrandLogo(basicInfo.brandLogo)
            setCarBrandName(basicInfo.carBrandName)
            setEpcModelCode(basicInfo.epcModelCode)
            setEpcModelName(basicInfo.epcModelName)
        })
        params.setCarBrandList(carBrandList)
        params.setSelect(0)
        params.setVin(basicInfo.vin)
        return params
    }

    /**
     * Picks the first non-empty value of saleModelName, carModelName and carBrandName, else "-".
     * For example, an empty sale name, a null model name and brand "Foo" give "Foo". A null
     * basicInfo also gives "-". TextUtils.isEmpty treats null and "" alike, but a string of spaces
     * counts as present.
     */
    fun resolveCarModelName(basicInfo: InquiryBasicInfo?): String? {
        if (basicInfo == null) return "-"
        return when {
            !TextUtils.isEmpty(basicInfo.saleModelName) -> basicInfo.saleModelName
            !TextUtils.isEmpty(basicInfo.carModelName) -> basicInfo.carModelName
            !TextUtils.isEmpty(basicInfo.carBrandName) -> basicInfo.carBrandName
            else -> "-"
        }
    }

    /**
     * Describes one quote item as a one-element JsonArray of product fields, tagged with the given
     * status and a fixed COMMON_INQUIRY type. buildConsultProductJson embeds this array as
     * consultProductData.
     */
    fun buildQuoteItemJson(quoteItemV3Bean: CECQuoteItemV3Bean, status: String): JsonArray {
        val jsonArray = JsonArray()
        val productInfo = JsonObject()
        productInfo.addProperty("arrivalTime", quoteItemV3Bean.arrivalTime)
        productInfo.addProperty("brandId", quoteItemV3Bean.brandId)
        productInfo.addProperty("brandName", quoteItemV3Bean.brandName)
        val quotationNeeds = quoteItemV3Bean.quotationResult
        val paramsHolder = quotationNeeds?.paramsHolder
        // The invoice flag comes from the item's own quotationResult; if that or its paramsHolder
        // is missing, the item is treated as having no invoice.
        val isOpenInvoice = quotationNeeds != null && paramsHolder != null && paramsHolder.isOpenInvoice
        // With an invoice the displayed price is price; otherwise it is btPrice.
        productInfo.addProperty("displayPrice", if (isOpenInvoice) quoteItemV3Bean.price else quoteItemV3Bean.btPrice)
        // The quality text is the quality name followed by the sub-quality in parentheses. For
        // example, "X" and "Y" give "X(Y)", "X" with an empty sub-quality gives "X", and a null
        // name with "Y" gives "(Y)".
        productInfo.addProperty("qualityDescription",
            "${quoteItemV3Bean.showQualityName ?: ""}${if (quoteItemV3Bean.showSubQualityName.isNullOrEmpty()) "" else "(${quoteItemV3Bean.showSubQualityName})"}")
        productInfo.addProperty("quality", quoteItemV3Bean.partType)
        // Only the first stock entry supplies the location. With a null or empty stock list, both
        // location keys are omitted.
        quoteItemV3Bean.getStockList()?.takeIf { it.isNotEmpty() }?.let {
            productInfo.addProperty("location", quoteItemV3Bean.getStockList()?.get(0)?.getFacilityId())
            productInfo.addProperty("locationName", quoteItemV3Bean.getStockList()?.get(0)?.getFacilityName())
        }
        productInfo.addProperty("quotationProductId", quoteItemV3Bean.quotationProductId)
        productInfo.addProperty("remark", quoteItemV3Bean.remark)
        // Only resources typed PICTURE contribute their values to pictures. If imageAndDescInfos
        // is null the key is omitted, while no matches yields an empty array.
        quoteItemV3Bean.extra?.imageAndDescInfos?.let { descList ->
            val urls = descList.filter { it.resourceType == "PICTURE" }
                .map { it.resourceValue }
            productInfo.add("pictures", Gson().toJsonTree(urls))
        }
        // The item's own partsNum wins. Only when it is null or empty does the decode result's
        // number fill in, and that may itself be null.
        val partsNum = if (quoteItemV3Bean.partsNum.isNullOrEmpty()) {
            quoteItemV3Bean.decodeResult?.partsNum
        } else {
            quoteItemV3Bean.partsNum
        }
        productInfo.addProperty("partsNum", partsNum)
        // standardItemId, oeNum and the partsNum fallback all read the same decodeResult.partsNum,
        // and standardItemName and displayName share partsName.
        productInfo.addProperty("standardItemName", quoteItemV3Bean.decodeResult?.partsName)
        productInfo.addProperty("standardItemId", quoteItemV3Bean.decodeResult?.partsNum)
        productInfo.addProperty("originalItemName", quoteItemV3Bean.decodeResult?.parent?.needsName)
        productInfo.addProperty("originalItemId", quoteItemV3Bean.decodeResult?.parent?.needId)
        productInfo.addProperty("oeNum", quoteItemV3Bean.decodeResult?.partsNum)
        productInfo.addProperty("displayName", quoteItemV3Bean.decodeResult?.partsName)
        // Gson.toJsonTree turns a null policy list into JSON null, so the key is still present.
        productInfo.add("newAfterSalePolicy", Gson().toJsonTree(quoteItemV3Bean.extra?.afterSalePolicys))
        // Coupons are passed through QuoteProcessor.flattenItems before being serialised.
        productInfo.add("couponList", Gson().toJsonTree(QuoteProcessor.flattenItems(quoteItemV3Bean.promotions)))
        productInfo.addProperty("productId", quoteItemV3Bean.productId)
        productInfo.addProperty("quoteStatus", status)
        productInfo.addProperty("inquiryType", "COMMON_INQUIRY")
        jsonArray.add(productInfo)
        return jsonArray
    }

    /**
     * Joins need names with commas and no trailing separator. For example, needs a, b and c give
     * "a,b,c", and a single need gives just its name. Null or empty input gives an empty string. A
     * comma follows an entry only while its index is below the last index, size - 1.
     */
    fun joinNeedNames(userNeeds: List<CECNeedV3Bean>?): String {
        if (userNeeds == null || userNeeds.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        userNeeds.forEachIndexed { i, item ->
            sb.append(item.needsName)
            if (userNeeds.size - 1 > i) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

    /**
     * Returns the first non-empty value of saleModelName (trimmed), carModelName, carBrandName and
     * locationName, else the string form of Uri.EMPTY. A null basicInfo gives that same string.
     */
    fun getCarDisplayName(basicInfo: InquiryBasicInfo?, showBrand: Boolean = true): String {
        if (basicInfo == null) {
            return Uri.EMPTY.toString()
        }
        return when {
            !TextUtils.isEmpty(basicInfo.saleModelName) -> {
                val saleModelName = basicInfo.saleModelName.trim()
                basicInfo.carBrandName
                saleModelName
            }
            !TextUtils.isEmpty(basicInfo.carModelName) -> basicInfo.carModelName
            !TextUtils.isEmpty(basicInfo.carBrandName) -> basicInfo.carBrandName
            !TextUtils.isEmpty(basicInfo.locationName) -> basicInfo.locationName
            else -> Uri.EMPTY.toString()
        }
    }

    /**
     * 获取去掉品牌名的车型名称
     *
     * @param showBrand 是否带有品牌名称
     * @return 车名
     */
    fun getCarNameWithoutBrand(basicInfo: InquiryBasicInfo?, showBrand: Boolean = true): String? {
        // A null basicInfo yields the string form of Uri.EMPTY, the same result as when every name
        // field is empty.
        if (basicInfo == null) {
            return Uri.EMPTY.toString()
        }
        return when {
            !TextUtils.isEmpty(basicInfo.saleModelName) -> {
                var saleModelName = basicInfo.saleModelName.trim()
                val carBrandName = basicInfo.carBrandName
                // Stripping happens only when showBrand is false and the brand name is non-blank.
                // The default of true leaves the name whole, and that default is how both clue
                // builders call this function.
                if (!showBrand && !TextUtils.isEmpty(carBrandName) && !TextUtils.isEmpty(carBrandName.trim())) {
                    // The check compares the trimmed brand against the already trimmed model name
                    // and is case-sensitive.
                    if (saleModelName.startsWith(carBrandName.trim())) {
                        val length = carBrandName.trim().length
                        // If the model name equals the brand exactly, nothing is cut, so stripping
                        // never empties the result. Example: model " Foo Bar " and brand "Foo"
                        // trim to "Foo Bar", the first 3 characters are cut to leave " Bar", and
                        // the final trim returns "Bar".
                        if (saleModelName.length > length) {
                            saleModelName = saleModelName.substring(length)
                        }
                    }
                }
                saleModelName.trim()
            }
            // The remaining fallbacks are returned untrimmed.
            !TextUtils.isEmpty(basicInfo.carModelName) -> basicInfo.carModelName
            !TextUtils.isEmpty(basicInfo.carBrandName) -> basicInfo.carBrandName
            !TextUtils.isEmpty(basicInfo.locationName) -> basicInfo.locationName
            else -> Uri.EMPTY.toString()
        }
    }

    /**
     * Builds {clue:{type:"INQUIRY", id, data:{...}}} from the quotation needs; a null argument
     * gives an empty object. The inquiry id appears both at clue level and inside data.
     */
    fun buildClueJson(basic: QuotationNeeds?): JsonObject {
        if (basic == null) return JsonObject()
        val basicInfo = basic.paramsHolder
        return JsonObject().apply {
            add("clue", JsonObject().apply {
                addProperty("type", "INQUIRY")
                addProperty("id", basicInfo?.inquiryId)
                add("data", JsonObject().apply {
                    addProperty("id", basicInfo?.inquiryId)
                    addProperty("carModelName", getCarNameWithoutBrand(basicInfo))
                    addProperty("vin", basicInfo?.vin)
                    val needsString = StringBuilder()
                    // Each name is appended with a comma, then the last comma is cut off. For
                    // example, [a, b] builds "a,b," and sends "a,b". A null or empty list reaches
                    // the elvis branch and sends an empty string. The elvis runs only in that
                    // case, because let returns addProperty's non-null Unit.
                    basic.userNeeds?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { userNeedsBean ->
                            needsString.append(userNeedsBean.needsName).append(",")
                        }
                        addProperty("needsName", needsString.subSequence(0, needsString.length - 1).toString())
                    } ?: addProperty("needsName", "")
                    addProperty("status", basicInfo?.statusId)
                    addProperty("userName", basicInfo?.createdName)
                    addProperty("createdStamp", basicInfo?.createdStamp)
                    addProperty("isAccident", basicInfo?.isAccident)
                    addProperty("carBrandId", basicInfo?.carBrandId)
                })
            })
        }
    }

    /**
     * 构建咨询商品的客户线索数据
     */
    fun buildConsultProductJson(quoteItemV3Bean: CECQuoteItemV3Bean?, status: String): JsonObject {
        // Uses the same clue envelope as buildClueJson, but data is typed CONSULT_PRODUCT and
        // carries the item's one-element array instead of needsName. Inquiry fields come from the
        // item's own quotationResult, so they are null when that link is missing. A null item
        // gives an empty object.
        if (quoteItemV3Bean == null) return JsonObject()
        val quotationNeeds = quoteItemV3Bean.quotationResult
        val basicInfo = quotationNeeds?.paramsHolder
        return JsonObject().apply {
            add("clue", JsonObject().apply {
                addProperty("type", "INQUIRY")
                addProperty("id", basicInfo?.inquiryId)
                add("data", JsonObject().apply {
                    addProperty("type", "CONSULT_PRODUCT")
                    addProperty("inquiryType", "COMMON_INQUIRY") // 普通询价
                    add("consultProductData", this@InquiryPayloadBuilder.buildQuoteItemJson(quoteItemV3Bean, status)) // 咨询product
                    addProperty("id", basicInfo?.inquiryId)
                    addProperty("carModelName", getCarNameWithoutBrand(basicInfo))
                    addProperty("vin", basicInfo?.vin)
                    addProperty("status", basicInfo?.statusId)
                    addProperty("userName", basicInfo?.createdName)
                    addProperty("createdStamp", basicInfo?.createdStamp)
                    addProperty("isAccident", basicInfo?.isAccident)
                    addProperty("carBrandId", basicInfo?.carBrandId)
                })
            })
        }
    }

    /**
     * 将门店的报价信息附加到供应商结果中。
     */
    fun attachStoreQuoteInfo(
        sortingList: SupplierResult?,
        storesInfo: InquiryStoresInfo?,
        isOpenInvoice: Boolean?,
        statusId: String?,
    ): SupplierResult? {
        // Copies per-store quote state onto the matching suppliers in place and returns the same
        // sortingList instance. A null list gives null, and a missing or empty store list returns
        // the input untouched.
        sortingList ?: return null
        if (StringUtils3.isEmpty(storesInfo?.inquiryStoreInfos)) {
            return sortingList
        }
        // The three tiers are flattened in the order same city, same province, other province,
        // only so they can be iterated. The list is local; sortingList keeps its own grouping
        // because the supplier objects themselves are changed.
        val list: MutableList<SupplierInfo?> = arrayListOf()
        if (StringUtils3.isNotEmpty(sortingList.getSameCitySuppliers())) {
            list.addAll(sortingList.getSameCitySuppliers())
        }
        if (StringUtils3.isNotEmpty(sortingList.getSameProvinceSuppliers())) {
            list.addAll(sortingList.getSameProvinceSuppliers())
        }
        if (StringUtils3.isNotEmpty(sortingList.getOtherProvinceSuppliers())) {
            list.addAll(sortingList.getOtherProvinceSuppliers())
        }
        // With no suppliers in any tier there is nothing to match, so the input is returned as is.
        if (StringUtils3.isEmpty(list)) {
            return sortingList
        }
        val infos = storesInfo?.inquiryStoreInfos
        list.forEach {
            if (it == null) return@forEach
            val companyId = it.getCompanyId()
            // Every store info is checked against every supplier, so the cost is suppliers times
            // stores. If several store infos share a company id, the last match's values are the
            // ones that remain.
            infos?.forEach { inquiryStoreInfo ->
                if (inquiryStoreInfo != null && inquiryStoreInfo.supplierCompanyId == companyId) {
                    it.setStoreId(inquiryStoreInfo.storeId)
                    it.setWholeOrderQuotationStatus(inquiryStoreInfo.wholeOrderQuotationStatus)
                    it.setQuoteStatusId(inquiryStoreInfo.quoteStatusId)
                    // String templates turn the counts into text; for example, 3 becomes "3".
                    it.setQuoteNeedNumber("${inquiryStoreInfo.quoteNeedNumber}")
                    it.setItemCount("${inquiryStoreInfo.itemCount}")
                    it.setUnquoteNeedNumber("${inquiryStoreInfo.unquoteNeedNumber}")
                    // A null invoice flag counts as no invoice.
                    it.setOpenInvoice(isOpenInvoice ?: false)
                    it.setAppointSupplier(inquiryStoreInfo.isAppointSupplier)
                    // statusId is the caller's value and is the same for every matched supplier.
                    it.setStatusId(statusId)
                    it.setIconUri(inquiryStoreInfo.iconUri)
                    it.setTodayWeekday(inquiryStoreInfo.todayIsWeekday)
                    it.setNextWeekdayDesc(inquiryStoreInfo.nextWeekdayDesc)
                    // 优惠券门店ID处理
                    if (StringUtils3.isNotEmpty(inquiryStoreInfo.promotions)) {
                        inquiryStoreInfo.promotions?.forEach { promotionBean ->
                            promotionBean.setSupplierCompanyId(companyId)
                        }
                        it.setPromotionBeans(inquiryStoreInfo.promotions)
                    }
                }
            }
        }
        return sortingList
    }

    /**
     * 构建询价单数据Json
     */
    fun buildInquiryDetailsJson(result: QuotationNeeds, promotionIds: List<InquiryOverdueListener>?, isQuoting: Boolean): String {
        // Serialises the whole inquiry: basic fields, demand pictures, and one entry per user need
        // with its images and decode results. When isQuoting is true, the result is wrapped as
        // {inquiryDetails:{...}} and each decode result carries bombPicBean. Otherwise the bare
        // object is returned and each decode result lists its selected quote items. A missing
        // paramsHolder gives an empty string.
        val basicInfo = result.paramsHolder ?: return ""
        return JsonObject().apply detailsJson@{
            addProperty("isCanSupplementResources", basicInfo.isCanSupplementResources)
            addProperty("saleModelName", basicInfo.saleModelName)
            addProperty("saleModelCode", basicInfo.saleModelCode)
            addProperty("carBrandName", basicInfo.carBrandName)
            addProperty("carBrandId", basicInfo.carBrandId)
            addProperty("vin", basicInfo.vin)
            addProperty("locationId", basicInfo.locationId)
            addProperty("locationName", basicInfo.locationName)
            addProperty("seriesEn", basicInfo.seriesEn)
            addProperty("seriesId", basicInfo.seriesId)
            addProperty("seriesZh", basicInfo.seriesZh)
            addProperty("inquiryId", basicInfo.inquiryId)
            addProperty("isRequireItemInvoice", basicInfo.isRequireItemInvoice)
            addProperty("isNeedWholePrice", basicInfo.isNeedWholePrice)
            addProperty("carModelName", basicInfo.carModelName)
            addProperty("createdName", basicInfo.createdName)
            addProperty("isOpenInvoice", basicInfo.isOpenInvoice)
            addProperty("statusId", basicInfo.statusId)
            addProperty("inquiryType", basicInfo.inquiryType)
            addProperty("createdStamp", basicInfo.createdStamp)
            addProperty("vinPicture", basicInfo.vinPicture)
            addProperty("addressId", basicInfo.addressId)
            // Each picture or description list is added only when non-null, so a null list omits
            // the key while an empty list sends an empty array.
            basicInfo.picDemandUrls?.let { urls ->
                val urlsArray = JsonArray()
                urls.forEach { urlsArray.add(it) }
                add("picDemandUrls", urlsArray)
            }
            basicInfo.picDemand?.let { urls ->
                val urlsArray = JsonArray()
                urls.forEach { urlsArray.add(it) }
                add("picDemand", urlsArray)
            }
            basicInfo.picDemandDesc?.let { descs ->
                val descsArray = JsonArray()
                descs.forEach { descsArray.add(it) }
                add("picDemandDesc", descsArray)
            }

            // Only whether a need id is among the listener keys matters. With duplicate keys,
            // associateBy keeps the last listener, which does not change the lookup. A null
            // argument turns the filter off.
            val promotionIdMap = promotionIds?.associateBy { it.key }

            val needsArray = JsonArray()
            result.userNeeds?.forEach {
                // oeResultsArray is attached to detail while still empty and filled later in the
                // decode-result loop. Gson keeps the reference, so the later additions appear in
                // the output.
                val oeResultsArray = JsonArray()
                val detail = JsonObject().apply {
                    addProperty("needsName", it.needsName)
                    addProperty("quantity", it.quantity)
                    addProperty("remark", it.remark)
                    addProperty("needId", it.needId)
                    val imagesArray = JsonArray()
                    // Images collect the attached, part-number and old picture URLs of each
                    // supplement resource, in that order, each as {src: url}. Null or blank URLs
                    // are dropped.
                    it.supplementResourceList?.forEach { extra ->
                        extra.attachedPictureUrls?.takeIf { it.isNotEmpty() }?.forEach { url ->
                            if (url != null && !url.isBlank()) {
                                imagesArray.add(JsonObject().apply { addProperty("src", url) })
                            }
                        }
                        extra.partNumPictureUrls?.takeIf { it.isNotEmpty() }?.forEach { url ->
                            if (url != null && !url.isBlank()) {
                                imagesArray.add(JsonObject().apply { addProperty("src", url) })
                            }
                        }
                        extra.oldPictureUrls?.takeIf { it.isNotEmpty() }?.forEach { url ->
                            if (url != null && !url.isBlank()) {
                                imagesArray.add(JsonObject().apply { addProperty("src", url) })
                            }
                        }
                    }
                    add("images", imagesArray)
                    add("oeResults", oeResultsArray)
                }
                needsArray.add(detail)
                // Each decode-result object is added to oeResultsArray before its quoteResults are
                // filled, relying on the same shared-reference behaviour.
                it.decodeResults?.forEach { oeResult ->
                    val oeResultParams = JsonObject()
                    val quoteResultsArray = JsonArray()
                    oeResultParams.addProperty("partsNum", oeResult.partsNum)
                    oeResultParams.addProperty("recommendAmount", oeResult.recommendAmount)
                    oeResultParams.addProperty("competitivePrice", oeResult.competitivePrice)
                    oeResultParams.addProperty("partsName", oeResult.partsName)
                    oeResultsArray.add(oeResultParams)
                    // quoteResults exists only when not quoting; in the quoting case, the else
                    // branch sends the decode result's bombPicBean instead.
                    if (!isQuoting) {
                        oeResultParams.add("quoteResults", quoteResultsArray)
                        // Quotes are found by walking layers, then subLayersNew, then quoteItems.
                        // Only items whose qss.selected flag is set are considered.
                        oeResult.layers?.forEach {
                            it.subLayersNew?.forEach { cecQuoteItemV3Bean ->
                                cecQuoteItemV3Bean.quoteItems?.forEach {
                                    if (it.qss.selected) {
                                        var useCoupon = false
                                        // Quote items whose need id is a key of promotionIds are
                                        // deselected and left out of quoteResults. This
                                        // changes the input bean, so a later call over the same
                                        // data skips them as well.
                                        promotionIdMap?.let { dataList ->
                                            val needId = it.parent?.parent?.parent?.parent?.needId ?: ""
                                            if (dataList.containsKey(needId)) {
                                                useCoupon = true
                                            }
                                        }
                                        if (useCoupon) {
                                            it.qss.selected = false
                                        } else {
                                            val quoteResultParams = JsonObject()
                                            quoteResultParams.addProperty("isReplacement", it.isReplacement)
                                            quoteResultParams.addProperty("btPrice", it.btPrice)
                                            quoteResultParams.addProperty("arrivalTime", it.arrivalTime)
                                            quoteResultParams.addProperty("price", it.price)
                                            quoteResultParams.addProperty("isShowAd", it.isShowAdvFlag)
                                            quoteResultParams.addProperty("quotedUserId", it.quotedUserId)
                                            quoteResultParams.addProperty("isProductSet", it.isProductSet)
                                            quoteResultParams.add("suiteDetailInfo", Gson().toJsonTree(it.suiteDetailInfo))
                                            // These two booleans are true only when storeInfo
                                            // exists and its flag is true; a missing store gives
                                            // false rather than null.
                                            quoteResultParams.addProperty("isBoschSupplier", it.storeInfo?.isBoschSupplier == true)
                                            quoteResultParams.addProperty("canOpenItemInvoice", it.storeInfo?.canOpenItemInvoice == true)
                                            quoteResultParams.addProperty("nextWeekday", it.storeInfo?.nextWeekday)
                                            quoteResultParams.add("promotions", Gson().toJsonTree(it.storeInfo?.promotions))
                                            quoteResultParams.add("couponsPromotions", Gson().toJsonTree(it.promotions))
                                            quoteResultParams.addProperty("brandId", it.brandId)
                                            // invoicePackageInfoShow and notInvoicePackageInfoShow
                                            // always send both package texts, defaulting to an
                                            // empty string. packageInfoShow below sends only the
                                            // one that matches the inquiry's invoice setting.
                                            quoteResultParams.addProperty("invoicePackageInfoShow", it.invoiceTms?.packageInfoShow ?: "")
                                            // Marks each stock entry as default when its index
                                            // equals defaultStockIndex; for example, an index of 1
                                            // among three stocks flags only the second. This
                                            // writes into the item's own stock beans.
                                            val stockList = it.getStockList()?.mapIndexed { i, stockInfo ->
                                                stockInfo.setIsDefault(i == it.defaultStockIndex)
                                                stockInfo
                                            }
                                            quoteResultParams.add("stockInfo", Gson().toJsonTree(stockList))
                                            quoteResultParams.addProperty("productType", it.productType)
                                            quoteResultParams.addProperty("storeName", it.storeInfo?.storeName)
                                            quoteResultParams.addProperty("nextWeekdayDesc", it.storeInfo?.nextWeekdayDesc)
                                            quoteResultParams.addProperty("taxRate", it.taxRate)
                                            // The ancestor three parents up also supplies oeId,
                                            // price4S and categoryCode, and the one four parents
                                            // up supplies needId.
                                            quoteResultParams.addProperty("partsName", it.parent?.parent?.parent?.partsName)
                                            quoteResultParams.addProperty("productName", it.partsName)
                                            quoteResultParams.addProperty("brandName", it.brandName)
                                            quoteResultParams.add("newAfterSalePolicy", Gson().toJsonTree(it.extra?.afterSalePolicys))
                                            quoteResultParams.addProperty("needId", it.parent?.parent?.parent?.parent?.needId)
                                            quoteResultParams.addProperty("oeId", it.parent?.parent?.parent?.decodeResultId)
                                            quoteResultParams.addProperty("atBoxFee", it.atBoxFee)
                                            quoteResultParams.addProperty("productId", it.productId)
                                            quoteResultParams.addProperty("partsNum", it.partsNum)
                                            quoteResultParams.addProperty("departureId", it.departureId)
                                            // getOrNull makes stockId null, instead of throwing,
                                            // when defaultStockIndex lies outside the stock list.
                                            quoteResultParams.addProperty("stockId", it.getStockList()?.getOrNull(it.defaultStockIndex)?.getFacilityId())
                                            quoteResultParams.addProperty("partType", it.partType)
                                            quoteResultParams.addProperty("storeId", it.storeId)
                                            quoteResultParams.addProperty("productSetCode", it.productSetCode)
                                            // Every item that reaches this point was selected, so
                                            // selected is always true; isRecommend below is always
                                            // false.
                                            quoteResultParams.addProperty("selected", true) // 是否选中
                                            quoteResultParams.add("brandCouponDescList", Gson().toJsonTree(it.extra?.brandCouponDescList))
                                            quoteResultParams.addProperty("departure", it.departure)
                                            // The inquiry's invoice setting, not the item's,
                                            // decides which package-info pair is sent.
                                            if (basicInfo.isOpenInvoice) {
                                                quoteResultParams.addProperty("storePackageInfo", it.invoiceTms?.storePackageInfo)
                                                quoteResultParams.addProperty("packageInfoShow", it.invoiceTms?.packageInfoShow)
                                            } else {
                                                quoteResultParams.addProperty("storePackageInfo", it.noInvoiceTms?.storePackageInfo)
                                                quoteResultParams.addProperty("packageInfoShow", it.noInvoiceTms?.packageInfoShow)
                                            }
                                            quoteResultParams.addProperty("partsBrandQualityId", it.partsBrandQualityId)
                                            quoteResultParams.add("cutOffTimes", Gson().toJsonTree(it.storeInfo?.cutOffTimes))
                                    quoteResultParams.addProperty("isRecommend", false) // 是否重点推荐
                                    quoteResultParams.addProperty("sellerBtPrice", it.sellerBtPrice)
                                    quoteResultParams.addProperty("quoteId", it.quotationProductId)
                                    quoteResultParams.addProperty("price4S", it.parent?.parent?.parent?.competitivePrice)
                                    quoteResultParams.addProperty("partsBrandQuality", it.partsBrandQuality)
                                    quoteResultParams.addProperty("todayIsWeekday", it.storeInfo?.todayIsWeekday)  // 今天是否是工作日
                                    quoteResultParams.add("stepPrices", Gson().toJsonTree(it.extra?.stepPrices))
                                    quoteResultParams.addProperty("notInvoicePackageInfoShow", it.noInvoiceTms?.packageInfoShow ?: "")
                                    quoteResultParams.addProperty("originOeNumber", it.originOeNumber)
                                    quoteResultParams.addProperty("categoryCode", it.parent?.parent?.parent?.categoryCode)
                                            quoteResultParams.addProperty("invoiceSupport", it.storeInfo?.invoiceSupport ?: "")
                                            quoteResultParams.addProperty("isOpenInvoice", basicInfo.isOpenInvoice)
                                            quoteResultParams.addProperty("quantity", it.quantity)
                                            quoteResultParams.addProperty("isQuickQuote", it.isQuickQuote)
                                            quoteResultParams.addProperty("btBoxFee", it.btBoxFee)
                                            quoteResultParams.addProperty("sellerPrice", it.sellerPrice)
                                            quoteResultParams.addProperty("whetherProductSet", it.isProductSet) // 与isProductSet一致，
                                            quoteResultParams.addProperty("aeRemark", it.extra?.aeRemark)
                                            quoteResultParams.add("aeRemarkImageUri", Gson().toJsonTree(it.extra?.aeRemarkImageUri))
                                            quoteResultParams.add("imageAndDescInfos", Gson().toJsonTree(it.extra?.imageAndDescInfos))
                                            // The remark prefers extra.descriptions when
                                            // StringUtils3.hasText reports text in it, and
                                            // otherwise uses the item's own remark.
                                            quoteResultParams.addProperty("remark", if (StringUtils3.hasText(it.extra?.descriptions)) it.extra?.descriptions else it.remark)
                                            quoteResultParams.addProperty("exceptionWarningDescription", it.exceptionWarningDescription)
                                            quoteResultParams.addProperty("unsaleableRemark", it.unsaleableRemark)
                                            quoteResultsArray.add(quoteResultParams)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        oeResultParams.add("bombPicBean", Gson().toJsonTree(oeResult.bombPicBean))
                    }
                }
            }
            add("needs", needsArray)
            // Because apply is inline, this return leaves buildInquiryDetailsJson itself. The
            // receiver labelled detailsJson is what gets wrapped, and the trailing toString below
            // runs only when not quoting.
            if (isQuoting) {
                return JsonObject().apply {
                    add("inquiryDetails", this@detailsJson)
                }.toString()
            }
        }.toString()
    }
}
