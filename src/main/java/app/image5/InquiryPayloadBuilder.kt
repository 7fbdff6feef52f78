package app.image5

import android.net.Uri
import android.text.TextUtils
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.InquiryStoresInfo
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
import qv.f_2
import qv.i_2
import qv.o_2

/**
 * 询价、报价、客户线索等请求体的 JSON 构建工具。
 */
object InquiryPayloadBuilder {

    fun buildInquiryCompanyInfo(storesInfo: InquiryStoresInfo?, basicInfo: InquiryBasicInfo?): o_2 {
        val params = o_2()
        // With no store infos the object stays empty, so the geo and inquiry ids are not written
        // either.
        if (StringUtils3.isEmpty(storesInfo?.getInquiryStoreInfos())) {
            return params
        }
        val companyInfo = i_2()
        storesInfo?.getInquiryStoreInfos()?.forEach {
            // Null store entries are skipped.
            if (it == null) return@forEach
            val supplierParams = o_2()
            supplierParams.p("companyId", it.getSupplierCompanyId())
            // Only the exact status "Y" counts as bought. Null or any other value gives false.
            supplierParams.n("isBuy", "Y" == it.getBuyStatus())
            companyInfo.n(supplierParams)
        }
        params.m("companyInfo", companyInfo)
        params.p("cityGeoId", basicInfo?.getCityGeoId())
        params.p("provinceGeoId", basicInfo?.getProvinceGeoId())
        params.p("inquiryId", basicInfo?.getInquiryId())
        return params
    }

    fun buildInquiryParams(basicInfo: InquiryBasicInfo?): CECInquiryParamsBean? {
        // A null basic info gives null rather than empty params.
        if (basicInfo == null) return null
        val params = CECInquiryParamsBean()
        params.setInquiryId(basicInfo.getInquiryId())
        params.setSimpleInquiry(basicInfo.isSimpleInquiry())
        val carBrandList = mutableListOf<CECInquiryVINCarBrandBean>()
        // The car brand list always holds this single entry built from the basic info.
        carBrandList.add(CECInquiryVINCarBrandBean().apply {
            setCarBrandCode(basicInfo.getCarBrandId())
            setSaleModelName(resolveCarModelName(basicInfo))
            setBrandLogo(basicInfo.getBrandLogo())
            setCarBrandName(basicInfo.getCarBrandName())
            setEpcModelCode(basicInfo.getEpcModelCode())
            setEpcModelName(basicInfo.getEpcModelName())
        })
        params.setCarBrandList(carBrandList)
        params.setSelect(0)
        params.setVin(basicInfo.getVin())
        return params
    }

    /**
     * Fallback order is sale model name, car model name, brand name. A null basic info or no names
     * at all gives "-".
     */
    fun resolveCarModelName(basicInfo: InquiryBasicInfo?): String? {
        if (basicInfo == null) return "-"
        return when {
            !TextUtils.isEmpty(basicInfo.getSaleModelName()) -> basicInfo.getSaleModelName()
            !TextUtils.isEmpty(basicInfo.getCarModelName()) -> basicInfo.getCarModelName()
            !TextUtils.isEmpty(basicInfo.getCarBrandName()) -> basicInfo.getCarBrandName()
            else -> "-"
        }
    }

    fun buildQuoteItemJson(quoteItemV3Bean: CECQuoteItemV3Bean, status: String): i_2 {
        val jsonArray = i_2()
        val productInfo = o_2()
        productInfo.o("arrivalTime", quoteItemV3Bean.getArrivalTime())
        productInfo.p("brandId", quoteItemV3Bean.getBrandId())
        productInfo.p("brandName", quoteItemV3Bean.getBrandName())
        val quotationNeeds = quoteItemV3Bean.getQuotationResult()
        val paramsHolder = quotationNeeds?.getParamsHolder()
        val isOpenInvoice = quotationNeeds != null && paramsHolder != null && paramsHolder.isOpenInvoice()
        // Price is shown when the inquiry opens an invoice; otherwise btPrice is shown. A missing
        // quotation result or params holder counts as no invoice.
        productInfo.p("displayPrice", if (isOpenInvoice) quoteItemV3Bean.getPrice() else quoteItemV3Bean.getBtPrice())
        productInfo.p("qualityDescription",
            "${quoteItemV3Bean.getShowQualityName() ?: ""}${if (quoteItemV3Bean.getShowSubQualityName().isNullOrEmpty()) "" else "(${quoteItemV3Bean.getShowSubQualityName()})"}")
        productInfo.p("quality", quoteItemV3Bean.getPartType())
        // Only the first stock entry supplies location and locationName. An empty or null stock
        // list leaves both out.
        quoteItemV3Bean.getStockList()?.takeIf { it.isNotEmpty() }?.let {
            productInfo.p("location", quoteItemV3Bean.getStockList()?.get(0)?.getFacilityId())
            productInfo.p("locationName", quoteItemV3Bean.getStockList()?.get(0)?.getFacilityName())
        }
        productInfo.p("quotationProductId", quoteItemV3Bean.getQuotationProductId())
        productInfo.p("remark", quoteItemV3Bean.getRemark())
        quoteItemV3Bean.getExtra()?.imageAndDescInfos?.let { descList ->
            val urls = descList.filter { it.resourceType == "PICTURE" }
                .map { it.resourceValue }
            productInfo.m("pictures", f_2().z(urls))
        }
        // The item's own parts number is preferred, with the decode result's parts number as the
        // fallback. standardItemId and oeNum always use the decode result's value.
        val partsNum = if (quoteItemV3Bean.getPartsNum().isNullOrEmpty()) {
            quoteItemV3Bean.getDecodeResult()?.getPartsNum()
        } else {
            quoteItemV3Bean.getPartsNum()
        }
        productInfo.p("partsNum", partsNum)
        productInfo.p("standardItemName", quoteItemV3Bean.getDecodeResult()?.getPartsName())
        productInfo.p("standardItemId", quoteItemV3Bean.getDecodeResult()?.getPartsNum())
        productInfo.p("originalItemName", quoteItemV3Bean.getDecodeResult()?.getParent()?.getNeedsName())
        productInfo.p("originalItemId", quoteItemV3Bean.getDecodeResult()?.getParent()?.getNeedId())
        productInfo.p("oeNum", quoteItemV3Bean.getDecodeResult()?.getPartsNum())
        productInfo.p("displayName", quoteItemV3Bean.getDecodeResult()?.getPartsName())
        productInfo.m("newAfterSalePolicy", f_2().z(quoteItemV3Bean.getExtra()?.getAfterSalePolicys()))
        productInfo.m("couponList", f_2().z(QuoteProcessor.flattenItems(quoteItemV3Bean.getPromotions())))
        productInfo.p("productId", quoteItemV3Bean.getProductId())
        productInfo.p("quoteStatus", status)
        productInfo.p("inquiryType", "COMMON_INQUIRY")
        // The returned array always holds exactly this one product.
        jsonArray.n(productInfo)
        return jsonArray
    }

    fun joinNeedNames(userNeeds: List<CECNeedV3Bean>?): String {
        if (userNeeds == null || userNeeds.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        // Commas go only between names, never after the last one. For example, "A", "B", "C" give
        // "A,B,C". A null or empty list gives an empty string.
        userNeeds.forEachIndexed { i, item ->
            sb.append(item.getNeedsName())
            if (userNeeds.size - 1 > i) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

    fun getCarDisplayName(basicInfo: InquiryBasicInfo?, showBrand: Boolean = true): String {
        if (basicInfo == null) {
            return Uri.EMPTY.toString()
        }
        // Fallback order is sale model name (trimmed), car model name, brand name, location name,
        // then Uri.EMPTY's string form.
        return when {
            !TextUtils.isEmpty(basicInfo.getSaleModelName()) -> {
                val saleModelName = basicInfo.getSaleModelName().trim()
                basicInfo.getCarBrandName()
                saleModelName
            }
            !TextUtils.isEmpty(basicInfo.getCarModelName()) -> basicInfo.getCarModelName()
            !TextUtils.isEmpty(basicInfo.getCarBrandName()) -> basicInfo.getCarBrandName()
            !TextUtils.isEmpty(basicInfo.getLocationName()) -> basicInfo.getLocationName()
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
        if (basicInfo == null) {
            return Uri.EMPTY.toString()
        }
        // Fallback order is sale model name, car model name, brand name, location name. Only the
        // sale model branch is trimmed.
        return when {
            !TextUtils.isEmpty(basicInfo.getSaleModelName()) -> {
                var saleModelName = basicInfo.getSaleModelName().trim()
                val carBrandName = basicInfo.getCarBrandName()
                // The brand is stripped only when showBrand is false and the trimmed sale model
                // name starts with the trimmed brand and is longer than it. For example, "Audi
                // A4L" with brand "Audi" gives " A4L", then "A4L". A name equal to the brand is
                // kept whole.
                if (!showBrand && !TextUtils.isEmpty(carBrandName) && !TextUtils.isEmpty(carBrandName.trim())) {
                    if (saleModelName.startsWith(carBrandName.trim())) {
                        val length = carBrandName.trim().length
                        if (saleModelName.length > length) {
                            saleModelName = saleModelName.substring(length)
                        }
                    }
                }
                saleModelName.trim()
            }
            !TextUtils.isEmpty(basicInfo.getCarModelName()) -> basicInfo.getCarModelName()
            !TextUtils.isEmpty(basicInfo.getCarBrandName()) -> basicInfo.getCarBrandName()
            !TextUtils.isEmpty(basicInfo.getLocationName()) -> basicInfo.getLocationName()
            else -> Uri.EMPTY.toString()
        }
    }

    fun buildClueJson(basic: QuotationNeeds?): o_2 {
        // A null input gives an empty object, not a clue.
        if (basic == null) return o_2()
        val basicInfo = basic.getParamsHolder()
        return o_2().apply {
            m("clue", o_2().apply {
                p("type", "INQUIRY")
                p("id", basicInfo?.getInquiryId())
                m("data", o_2().apply {
                    p("id", basicInfo?.getInquiryId())
                    // The default showBrand is true here, so the brand prefix is never stripped
                    // from the model name.
                    p("carModelName", getCarNameWithoutBrand(basicInfo))
                    p("vin", basicInfo?.getVin())
                    val needsString = StringBuilder()
                    // Each name is followed by a comma and the last comma is then dropped. For
                    // example, needs "A" and "B" give "A,B," and then "A,B". With no needs the
                    // value is an empty string.
                    basic.userNeeds?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { userNeedsBean ->
                            needsString.append(userNeedsBean.getNeedsName()).append(",")
                        }
                        p("needsName", needsString.subSequence(0, needsString.length - 1).toString())
                    } ?: p("needsName", "")
                    p("status", basicInfo?.getStatusId())
                    p("userName", basicInfo?.getCreatedName())
                    o("createdStamp", basicInfo?.getCreatedStamp())
                    n("isAccident", basicInfo?.isAccident())
                    p("carBrandId", basicInfo?.getCarBrandId())
                })
            })
        }
    }

    /**
     * 构建咨询商品的客户线索数据
     */
    fun buildConsultProductJson(quoteItemV3Bean: CECQuoteItemV3Bean?, status: String): o_2 {
        // A null quote item gives an empty object, not a clue.
        if (quoteItemV3Bean == null) return o_2()
        val quotationNeeds = quoteItemV3Bean.getQuotationResult()
        val basicInfo = quotationNeeds?.getParamsHolder()
        return o_2().apply {
            m("clue", o_2().apply {
                p("type", "INQUIRY")
                p("id", basicInfo?.getInquiryId())
                m("data", o_2().apply {
                    p("type", "CONSULT_PRODUCT")
                    p("inquiryType", "COMMON_INQUIRY") // 普通询价
                    // The product data is the single-element array from buildQuoteItemJson, built
                    // with the same status.
                    m("consultProductData", this@InquiryPayloadBuilder.buildQuoteItemJson(quoteItemV3Bean, status)) // 咨询product
                    p("id", basicInfo?.getInquiryId())
                    p("carModelName", getCarNameWithoutBrand(basicInfo))
                    p("vin", basicInfo?.getVin())
                    p("status", basicInfo?.getStatusId())
                    p("userName", basicInfo?.getCreatedName())
                    o("createdStamp", basicInfo?.getCreatedStamp())
                    n("isAccident", basicInfo?.isAccident())
                    p("carBrandId", basicInfo?.getCarBrandId())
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
        // A null sortingList gives null. Missing store infos or an empty supplier list return it
        // unchanged.
        sortingList ?: return null
        if (StringUtils3.isEmpty(storesInfo?.getInquiryStoreInfos())) {
            return sortingList
        }
        // Suppliers are visited in city, province, other-province order. Their objects are updated
        // in place, and the same sortingList instance is returned.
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
        if (StringUtils3.isEmpty(list)) {
            return sortingList
        }
        val infos = storesInfo?.getInquiryStoreInfos()
        list.forEach {
            if (it == null) return@forEach
            val companyId = it.getCompanyId()
            // Every store info with a matching company id is applied in turn. If several match,
            // fields from the later one overwrite the earlier ones.
            infos?.forEach { inquiryStoreInfo ->
                if (inquiryStoreInfo != null && inquiryStoreInfo.getSupplierCompanyId() == companyId) {
                    it.setStoreId(inquiryStoreInfo.getStoreId())
                    it.setWholeOrderQuotationStatus(inquiryStoreInfo.getWholeOrderQuotationStatus())
                    it.setQuoteStatusId(inquiryStoreInfo.getQuoteStatusId())
                    it.setQuoteNeedNumber("${inquiryStoreInfo.getQuoteNeedNumber()}")
                    it.setItemCount("${inquiryStoreInfo.getItemCount()}")
                    it.setUnquoteNeedNumber("${inquiryStoreInfo.getUnquoteNeedNumber()}")
                    // A null invoice flag counts as false.
                    it.setOpenInvoice(isOpenInvoice ?: false)
                    it.setAppointSupplier(inquiryStoreInfo.isAppointSupplier())
                    it.setStatusId(statusId)
                    it.setIconUri(inquiryStoreInfo.getIconUri())
                    it.setTodayWeekday(inquiryStoreInfo.getTodayIsWeekday())
                    it.setNextWeekdayDesc(inquiryStoreInfo.getNextWeekdayDesc())
                    // 优惠券门店ID处理
                    if (StringUtils3.isNotEmpty(inquiryStoreInfo.getPromotions())) {
                        inquiryStoreInfo.getPromotions()?.forEach { promotionBean ->
                            promotionBean.setSupplierCompanyId(companyId)
                        }
                        it.setPromotionBeans(inquiryStoreInfo.getPromotions())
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
        // Without a params holder the result is an empty string, not a JSON text.
        val basicInfo = result.paramsHolder ?: return ""
        return o_2().apply detailsJson@{
            n("isCanSupplementResources", basicInfo.isCanSupplementResources())
            p("saleModelName", basicInfo.getSaleModelName())
            p("saleModelCode", basicInfo.getSaleModelCode())
            p("carBrandName", basicInfo.getCarBrandName())
            p("carBrandId", basicInfo.getCarBrandId())
            p("vin", basicInfo.getVin())
            p("locationId", basicInfo.getLocationId())
            p("locationName", basicInfo.getLocationName())
            p("seriesEn", basicInfo.getSeriesEn())
            p("seriesId", basicInfo.getSeriesId())
            p("seriesZh", basicInfo.getSeriesZh())
            p("inquiryId", basicInfo.getInquiryId())
            n("isRequireItemInvoice", basicInfo.isRequireItemInvoice())
            n("isNeedWholePrice", basicInfo.isNeedWholePrice())
            p("carModelName", basicInfo.getCarModelName())
            p("createdName", basicInfo.getCreatedName())
            n("isOpenInvoice", basicInfo.isOpenInvoice())
            p("statusId", basicInfo.getStatusId())
            p("inquiryType", basicInfo.getInquiryType())
            o("createdStamp", basicInfo.getCreatedStamp())
            p("vinPicture", basicInfo.getVinPicture())
            p("addressId", basicInfo.getAddressId())
            // The picture and description arrays are written only when their source lists are
            // non-null.
            basicInfo.getPicDemandUrls()?.let { urls ->
                val urlsArray = i_2()
                urls.forEach { urlsArray.m(it) }
                m("picDemandUrls", urlsArray)
            }
            basicInfo.getPicDemand()?.let { urls ->
                val urlsArray = i_2()
                urls.forEach { urlsArray.m(it) }
                m("picDemand", urlsArray)
            }
            basicInfo.getPicDemandDesc()?.let { descs ->
                val descsArray = i_2()
                descs.forEach { descsArray.m(it) }
                m("picDemandDesc", descsArray)
            }

            // The overdue listeners are keyed by getKey(). If two share a key, the last one wins.
            val promotionIdMap = promotionIds?.associateBy { it.getKey() }

            val needsArray = i_2()
            result.userNeeds?.forEach {
                val oeResultsArray = i_2()
                val detail = o_2().apply {
                    p("needsName", it.getNeedsName())
                    o("quantity", it.getQuantity())
                    p("remark", it.getRemark())
                    p("needId", it.getNeedId())
                    val imagesArray = i_2()
                    // Images come from the attached, part-number and old picture lists, in that
                    // order. Null or blank URLs are skipped.
                    it.getSupplementResourceList()?.forEach { extra ->
                        extra.attachedPictureUrls?.takeIf { it.isNotEmpty() }?.forEach { url ->
                            if (url != null && !url.isBlank()) {
                                imagesArray.n(o_2().apply { p("src", url) })
                            }
                        }
                        extra.partNumPictureUrls?.takeIf { it.isNotEmpty() }?.forEach { url ->
                            if (url != null && !url.isBlank()) {
                                imagesArray.n(o_2().apply { p("src", url) })
                            }
                        }
                        extra.oldPictureUrls?.takeIf { it.isNotEmpty() }?.forEach { url ->
                            if (url != null && !url.isBlank()) {
                                imagesArray.n(o_2().apply { p("src", url) })
                            }
                        }
                    }
                    m("images", imagesArray)
                    m("oeResults", oeResultsArray)
                }
                needsArray.n(detail)
                it.getDecodeResults()?.forEach { oeResult ->
                    val oeResultParams = o_2()
                    val quoteResultsArray = i_2()
                    oeResultParams.p("partsNum", oeResult.getPartsNum())
                    oeResultParams.o("recommendAmount", oeResult.getRecommendAmount())
                    oeResultParams.p("competitivePrice", oeResult.getCompetitivePrice())
                    oeResultParams.p("partsName", oeResult.getPartsName())
                    oeResultsArray.n(oeResultParams)
                    // Quote results are only collected when not quoting. While quoting, each OE
                    // result carries its bombPicBean instead.
                    if (!isQuoting) {
                        oeResultParams.m("quoteResults", quoteResultsArray)
                        oeResult.getLayers()?.forEach {
                            it.getSubLayersNew()?.forEach { cecQuoteItemV3Bean ->
                                cecQuoteItemV3Bean.getQuoteItems()?.forEach {
                                    if (it.getQss().isAvailable) {
                                        var useCoupon = false
                                        // Quote items whose need id is a key of promotionIds are
                                        // marked unavailable and left out of quoteResults. This
                                        // changes the input bean, so a later call over the same
                                        // data skips them as well.
                                        promotionIdMap?.let { dataList ->
                                            val needId = it.getParent()?.getParent()?.getParent()?.getParent()?.getNeedId() ?: ""
                                            if (dataList.containsKey(needId)) {
                                                useCoupon = true
                                            }
                                        }
                                        if (useCoupon) {
                                            it.getQss().setAvailable(false)
                                        } else {
                                            val quoteResultParams = o_2()
                                            quoteResultParams.n("isReplacement", it.isReplacement())
                                            quoteResultParams.p("btPrice", it.getBtPrice())
                                            quoteResultParams.o("arrivalTime", it.getArrivalTime())
                                            quoteResultParams.p("price", it.getPrice())
                                            quoteResultParams.n("isShowAd", it.isShowAdvFlag())
                                            quoteResultParams.p("quotedUserId", it.getQuotedUserId())
                                            quoteResultParams.n("isProductSet", it.isProductSet())
                                            quoteResultParams.m("suiteDetailInfo", f_2().z(it.getSuiteDetailInfo()))
                                            quoteResultParams.n("isBoschSupplier", it.getStoreInfo()?.isBoschSupplier() == true)
                                            quoteResultParams.n("canOpenItemInvoice", it.getStoreInfo()?.getCanOpenItemInvoice() == true)
                                            quoteResultParams.o("nextWeekday", it.getStoreInfo()?.getNextWeekday())
                                            quoteResultParams.m("promotions", f_2().z(it.getStoreInfo()?.getPromotions()))
                                            quoteResultParams.m("couponsPromotions", f_2().z(it.getPromotions()))
                                            quoteResultParams.p("brandId", it.getBrandId())
                                            quoteResultParams.p("invoicePackageInfoShow", it.getInvoiceTms()?.getPackageInfoShow() ?: "")
                                            // This sets isDefault on the input stock entries
                                            // themselves. Only the entry at getDefaultStockIndex()
                                            // is true.
                                            val stockList = it.getStockList()?.mapIndexed { i, stockInfo ->
                                                stockInfo.setIsDefault(i == it.getDefaultStockIndex())
                                                stockInfo
                                            }
                                            quoteResultParams.m("stockInfo", f_2().z(stockList))
                                            quoteResultParams.p("productType", it.getProductType())
                                            quoteResultParams.p("storeName", it.getStoreInfo()?.getStoreName())
                                            quoteResultParams.p("nextWeekdayDesc", it.getStoreInfo()?.getNextWeekdayDesc())
                                            quoteResultParams.o("taxRate", it.getTaxRate())
                                            quoteResultParams.p("partsName", it.getParent()?.getParent()?.getParent()?.getPartsName())
                                            quoteResultParams.p("productName", it.getPartsName())
                                            quoteResultParams.p("brandName", it.getBrandName())
                                            quoteResultParams.m("newAfterSalePolicy", f_2().z(it.getExtra()?.getAfterSalePolicys()))
                                            quoteResultParams.p("needId", it.getParent()?.getParent()?.getParent()?.getParent()?.getNeedId())
                                            quoteResultParams.p("oeId", it.getParent()?.getParent()?.getParent()?.getDecodeResultId())
                                            quoteResultParams.p("atBoxFee", it.getAtBoxFee())
                                            quoteResultParams.p("productId", it.getProductId())
                                            quoteResultParams.p("partsNum", it.getPartsNum())
                                            quoteResultParams.p("departureId", it.getDepartureId())
                                            // getOrNull gives a null stockId when the default
                                            // index is outside the stock list, instead of
                                            // throwing.
                                            quoteResultParams.p("stockId", it.getStockList()?.getOrNull(it.getDefaultStockIndex())?.getFacilityId())
                                            quoteResultParams.p("partType", it.getPartType())
                                            quoteResultParams.p("storeId", it.getStoreId())
                                            quoteResultParams.p("productSetCode", it.getProductSetCode())
                                            quoteResultParams.n("selected", true) // 是否选中
                                            quoteResultParams.m("brandCouponDescList", f_2().z(it.getExtra()?.getBrandCouponDescList()))
                                            quoteResultParams.p("departure", it.getDeparture())
                                            // The package info follows the inquiry's invoice flag.
                                            // The invoiceTms and noInvoiceTms values are also
                                            // written on their own under invoicePackageInfoShow
                                            // and notInvoicePackageInfoShow.
                                            if (basicInfo.isOpenInvoice()) {
                                                quoteResultParams.p("storePackageInfo", it.getInvoiceTms()?.getStorePackageInfo())
                                                quoteResultParams.p("packageInfoShow", it.getInvoiceTms()?.getPackageInfoShow())
                                            } else {
                                                quoteResultParams.p("storePackageInfo", it.getNoInvoiceTms()?.getStorePackageInfo())
                                                quoteResultParams.p("packageInfoShow", it.getNoInvoiceTms()?.getPackageInfoShow())
                                            }
                                            quoteResultParams.p("partsBrandQualityId", it.getPartsBrandQualityId())
                                            quoteResultParams.m("cutOffTimes", f_2().z(it.getStoreInfo()?.getCutOffTimes()))
                                    quoteResultParams.n("isRecommend", false) // 是否重点推荐
                                    quoteResultParams.p("sellerBtPrice", it.getSellerBtPrice())
                                    quoteResultParams.p("quoteId", it.getQuotationProductId())
                                    quoteResultParams.p("price4S", it.getParent()?.getParent()?.getParent()?.getCompetitivePrice())
                                    quoteResultParams.p("partsBrandQuality", it.getPartsBrandQuality())
                                    quoteResultParams.n("todayIsWeekday", it.getStoreInfo()?.getTodayIsWeekday())  // 今天是否是工作日
                                    quoteResultParams.m("stepPrices", f_2().z(it.getExtra()?.getStepPrices()))
                                    quoteResultParams.p("notInvoicePackageInfoShow", it.getNoInvoiceTms()?.getPackageInfoShow() ?: "")
                                    quoteResultParams.p("originOeNumber", it.getOriginOeNumber())
                                    quoteResultParams.p("categoryCode", it.getParent()?.getParent()?.getParent()?.getCategoryCode())
                                            quoteResultParams.p("invoiceSupport", it.getStoreInfo()?.getInvoiceSupport() ?: "")
                                            quoteResultParams.n("isOpenInvoice", basicInfo.isOpenInvoice())
                                            quoteResultParams.o("quantity", it.getQuantity())
                                            quoteResultParams.n("isQuickQuote", it.isQuickQuote())
                                            quoteResultParams.p("btBoxFee", it.getBtBoxFee())
                                            quoteResultParams.p("sellerPrice", it.getSellerPrice())
                                            quoteResultParams.n("whetherProductSet", it.isProductSet()) // 与isProductSet一致，
                                            quoteResultParams.p("aeRemark", it.getExtra()?.getAeRemark())
                                            quoteResultParams.m("aeRemarkImageUri", f_2().z(it.getExtra()?.getAeRemarkImageUri()))
                                            quoteResultParams.m("imageAndDescInfos", f_2().z(it.getExtra()?.getImageAndDescInfos()))
                                            // Extra descriptions take precedence over the plain
                                            // remark whenever they have text.
                                            quoteResultParams.p("remark", if (StringUtils3.hasText(it.getExtra()?.getDescriptions())) it.getExtra()?.getDescriptions() else it.getRemark())
                                            quoteResultParams.p("exceptionWarningDescription", it.getExceptionWarningDescription())
                                            quoteResultParams.p("unsaleableRemark", it.getUnsaleableRemark())
                                            quoteResultsArray.n(quoteResultParams)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        oeResultParams.m("bombPicBean", f_2().z(oeResult.getBombPicBean()))
                    }
                }
            }
            m("needs", needsArray)
            // The return inside this apply leaves the whole function, so when quoting the caller
            // gets the details nested under inquiryDetails. Otherwise the bare details object is
            // turned into the string.
            if (isQuoting) {
                return o_2().apply {
                    m("inquiryDetails", this@detailsJson)
                }.toString()
            }
        }.toString()
    }
}
