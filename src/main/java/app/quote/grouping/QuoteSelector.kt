/*
 * Applies or clears quote selections on a quotation screen, keeping each quote's qss state and a
 * shared map keyed by decode result id in step. When selecting, it drops out-of-stock quotes from
 * the caller's list and may show up to two confirmation dialogs, depending on per-user inquiry
 * policies stored in preferences. Only after confirmation does it write states, possibly move
 * default warehouses and flag duplicate kit parts. Deselection resets states, removes map entries
 * and re-runs the flagging without prompting. The two cached policies are refreshed in place after
 * a confirmed dialog, so later calls see the new settings.
 */
package app.quote.grouping

import android.content.Context
import android.widget.Toast
import app.apptype.UserSession
import app.feedback.model.QuotationProductState
import app.promotion.UserPolicy
import app.resids.AppResources
import app.storage.PrefsHelper
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import inquiry2.InquiryDialogs
import com.google.gson.Gson

object QuoteSelector {
    /**
     * Parsed lazily on first use and cached for the object's lifetime; a null parse result, as
     * from the empty default, falls back to a fresh UserPolicy. refreshInquiryData later mutates
     * this same instance rather than replacing it.
     */
    private val noDomesticInquiry: UserPolicy? by lazy { Gson().fromJson(PrefsHelper.getString("ec_inquiry_data", "inquiry_quality_no_demestic_4s", ""), UserPolicy::class.java) ?: UserPolicy() }
    private val transferInquiry: UserPolicy? by lazy { Gson().fromJson(PrefsHelper.getString("ec_inquiry_data", "inquiry_quality_transfer", ""), UserPolicy::class.java) ?: UserPolicy() }
    /**
     * The quotes list is edited in place. stockChangeCallBack receives the quotes whose default
     * warehouse was switched when selecting, or null when deselecting.
     */
    fun selectQuotes(context: Context, selectType: String, selected: Boolean, quotes: ArrayList<CECQuoteItemV3Bean>, quoteSelectedMap: HashMap<String, QuotationProductState>, quoteItemMap: HashMap<String, CECQuoteItemV3Bean>, stockChangeCallBack: (ArrayList<CECQuoteItemV3Bean>?) -> Unit) {
        if (selected) {
            // Removing through the iterator lets out-of-stock quotes be dropped while looping,
            // without a ConcurrentModificationException.
            val iterator = quotes.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().isOutOfStockBySelectType(selectType)) {
                    iterator.remove()
                }
            }
            if (quotes.isEmpty()) {
                ToastUtils.showShortToast("来晚一步，商家库存不足了～")
                return
            }
            // Everything below runs only inside the confirm callback, so no state changes until
            // the dialogs are accepted or none is needed.
            showStockConfirm(context, hasOriginalCurrency(quotes), hasDispatchGoods(quotes)) {
                val fromQuotes = ArrayList<CECQuoteItemV3Bean>()
                val selectedIdSet = HashSet<String>()
                quotes.forEach {
                    val decodeResultId = it.decodeResult?.decodeResultId ?: ""
                    // A decode result holds one selection at a time. The previous state is taken
                    // out here, and its product is reset only if it differs from the quote now
                    // chosen.
                    val oldState = quoteSelectedMap.remove(decodeResultId)
                    if (oldState?.quotationProductId != it.quotationProductId) {
                        val schemeBean = quoteItemMap[oldState?.quotationProductId]
                        schemeBean?.qss?.reset()
                    }
                    selectedIdSet.add(it.quotationProductId ?: "")
                    val qss = it.qss
                    qss.selected = true
                    qss.note = selectType
                    // getOrNull turns an out-of-range defaultStockIndex into a null value instead
                    // of an exception.
                    val stockDetail = it.getStockList().getOrNull(it.defaultStockIndex)
                    qss.value = stockDetail?.facilityId
                    // Supplier and parts modes store defaultSchemeId in label. The other modes
                    // treat the label already present as a key into facilityIdMap, the same lookup
                    // isOutOfStockBySelectType uses.
                    if (qss.note == "QUOTE_SELECT_FROM_PARTS_ALONE" || qss.note == "QUOTE_SELECT_FROM_SUPPLIER_ALONE" || qss.note == "QUOTE_SELECT_FROM_SUPPLIER_ALL_LOW") {
                        qss.label = it.defaultSchemeId
                    } else {
                        val machineId = qss.label
                        if (machineId != null) {
                            val stockId = it.facilityIdMap[machineId]
                            if (!stockId.isNullOrEmpty()) {
                                // The labelled run lets return@loop end the forEachIndexed at the
                                // first stock whose facilityId matches.
                                run loop@{
                                    it.getStockList().forEachIndexed { i, stock ->
                                        if (stockId == stock.facilityId) {
                                            if (i != it.defaultStockIndex) { // 变更了仓库
                                                it.getStockList().getOrNull(it.defaultStockIndex)?.setIsDefault(false)
                                                it.defaultStockIndex = i
                                                stock.setIsDefault(true)
                                                // Only quotes whose default stock actually moved are
                                                // collected for the callback.
                                                fromQuotes.add(it)
                                            }
                                            return@loop
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The qss object itself is stored, so later changes to the quote's state show
                    // through the map.
                    quoteSelectedMap.put(decodeResultId, qss)
                }
                // Runs after the whole batch is in the map, so duplicates within one selection are
                // detected too.
                val isRepeat = markSamePartItems(quoteSelectedMap, quoteItemMap, selectedIdSet)
                stockChangeCallBack.invoke(fromQuotes)
                if (selectType == "QUOTE_SELECT_FROM_PARTS_ALONE" && isRepeat) {
                    ToastUtils.showToastWithDuration("该套件可能被重复选购，建议核对后下单", Toast.LENGTH_LONG)
                }
            }
        } else { // 取消选择
            quotes.forEach {
                it.qss.reset()
                quoteSelectedMap.remove(it.decodeResult?.decodeResultId)
            }
            // With a null id set the result is always false. The call only refreshes flags for the
            // selections that remain.
            markSamePartItems(quoteSelectedMap, quoteItemMap, null)
            stockChangeCallBack.invoke(null)
            return
        }
    }

    // 标记套件中同款配件
    private fun markSamePartItems(decodeResultMap: HashMap<String, QuotationProductState>, quoteItemMap: HashMap<String, CECQuoteItemV3Bean>, selectedIdSet: HashSet<String>?): Boolean {
        // Groups selected product-set items by brand, quality and normalized part number; any
        // group with two or more members marks all of them flagged.
        val samePartItemMap = HashMap<String, ArrayList<CECQuoteItemV3Bean>>()
        decodeResultMap.forEach {
            val quoteBean = quoteItemMap[it.value.quotationProductId] ?: return@forEach
            // Every selected item's flag is cleared first, so items no longer in a duplicate group
            // lose a stale mark.
            quoteBean.qss.flagged = false
            if (!quoteBean.isProductSet) return@forEach
            val brandId = quoteBean.brandId
            if (brandId.isNullOrEmpty()) return@forEach
            val partsBrandQuality = quoteBean.partsBrandQuality
            if (partsBrandQuality.isNullOrEmpty()) return@forEach
            // 去掉零件号中的非字母数字字符
            val partNumber = quoteBean.partsNum?.replace(Regex("[^0-9a-zA-Z]"), "")
            if (partNumber.isNullOrEmpty()) return@forEach
            // Example: brandId "B1", partsBrandQuality "Q" and partsNum "12-34 a" give the key
            // "B1Q1234a".
            val key = quoteBean.brandId + quoteBean.partsBrandQuality + partNumber
            val samePartItems = samePartItemMap[key]
            if (samePartItems == null) {
                samePartItemMap[key] = arrayListOf(quoteBean)
            } else {
                samePartItems.add(quoteBean)
            }
        }
        var isRepeat = false
        samePartItemMap.values.forEach {
            if (it.size > 1) {
                it.forEach { quoteBean ->
                    if (!isRepeat && selectedIdSet?.contains(quoteBean.quotationProductId) == true) {
                        isRepeat = true
                    }
                    quoteBean.qss.flagged = true
                }
            }
        }
        return isRepeat
    }

    private fun hasDispatchGoods(list: ArrayList<CECQuoteItemV3Bean>): Boolean {
        // The prompt is skipped only when the stored transfer policy belongs to the logged-in user
        // with isDispatch and isCheckedExpired both exactly false. A null in any of these means
        // the list is still checked.
        if (!(transferInquiry?.userId == UserSession.getUserLoginId() && transferInquiry?.isDispatch == false && transferInquiry?.isCheckedExpired == false)) {
            list.forEach {
                if ("DISPATCH_GOODS" == it.productType) {
                    return true
                }
            }
        }
        return false
    }

    private fun hasOriginalCurrency(list: ArrayList<CECQuoteItemV3Bean>): Boolean {
        // Same gate as hasDispatchGoods, but using the no-domestic policy's isInsurance flag and
        // matching partsBrandQualityId instead of productType.
        if (!(noDomesticInquiry?.userId == UserSession.getUserLoginId() && noDomesticInquiry?.isInsurance == false && noDomesticInquiry?.isCheckedExpired == false)) {
            list.forEach {
                if ("ORIGINAL_CURRENCY" == it.partsBrandQualityId) {
                    return true
                }
            }
        }
        return false
    }

    // 判断当前选择的类型是否缺货
    private fun CECQuoteItemV3Bean.isOutOfStockBySelectType(str: String): Boolean {
        var facilityId: String? = null
        when (str) {
            "QUOTE_SELECT_FROM_PROPOSAL",
            "QUOTE_SELECT_FROM_SUPPLIER_ALONE",
            "QUOTE_SELECT_FROM_SUPPLIER_ALL_LOW",
            "QUOTE_SELECT_FROM_PARTS_ALONE" -> {
                // These modes are judged by the quote's own default stock.
                return isOutOfStock()
            }
            "QUOTE_SELECT_FROM_RECOMMEND_ALONE",
            "QUOTE_SELECT_FROM_HTR_ALONE",
            "QUOTE_SELECT_FROM_COMPLETE_RECOMMENDATION_ALONE",
            "QUOTE_SELECT_FROM_COMPLETE_RECOMMENDATION_ALL_LOW",
            "QUOTE_SELECT_FROM_HTR_ALL_LOW",
            "QUOTE_SELECT_FROM_RECOMMEND_ALL_LOW" -> {
                facilityId = facilityIdMap[qss.label] // 按照用户选择的方案获取对应方案的仓库id
            }
            else -> return false
        }
        // Recommendation and HTR modes check the facility taken from the chosen scheme. Any other
        // mode returned false above, so its quotes are never filtered out.
        return isOutOfStock(facilityId)
    }

    // 根据商品类型依次展示确认弹框
    private fun showStockConfirm(context: Context, hasOriginCurrency: Boolean, hasDispatchGoods: Boolean, callBack: () -> Unit) {
        val title: String
        val content: String
        // With both kinds present, the dispatch dialog opens only from the original-currency
        // dialog's confirm action, and the selection applies only after the second one.
        if (hasOriginCurrency && hasDispatchGoods) {
            title = ResourceUtils.getStringById(AppResources.originalConfirmTitle)
            content = ResourceUtils.getStringById(AppResources.originalConfirmContent)
            InquiryDialogs.showInquiryConfirmDialog(context, title, content, false) {
                InquiryDialogs.showInquiryConfirmDialog(context, ResourceUtils.getStringById(AppResources.dispatchConfirmTitle), ResourceUtils.getStringById(AppResources.dispatchConfirmContent), true) {
                    callBack.invoke()
                    refreshInquiryData()
                }
            }
        } else if (hasOriginCurrency) {
            title = ResourceUtils.getStringById(AppResources.originalConfirmTitle)
            content = ResourceUtils.getStringById(AppResources.originalConfirmContent)
            InquiryDialogs.showInquiryConfirmDialog(context, title, content, false) {
                callBack.invoke()
                refreshInquiryData()
            }
        } else if (hasDispatchGoods) {
            title = ResourceUtils.getStringById(AppResources.dispatchConfirmTitle)
            content = ResourceUtils.getStringById(AppResources.dispatchConfirmContent)
            InquiryDialogs.showInquiryConfirmDialog(context, title, content, true) {
                callBack.invoke()
                refreshInquiryData()
            }
        } else {
            // No dialog means the selection applies immediately and the cached policies are not
            // re-read.
            callBack.invoke()
        }
    }

    // 重新读取本地保存的询价设置
    private fun refreshInquiryData() {
        // Only userId, checkedTime and the isInsurance or isDispatch flag are copied into the
        // cached instances. A null parse leaves the cached values unchanged.
        val noDomesticData = Gson().fromJson(PrefsHelper.getString("ec_inquiry_data", "inquiry_quality_no_demestic_4s", ""), UserPolicy::class.java)
        if (null != noDomesticData) {
            noDomesticInquiry?.userId = noDomesticData.userId
            noDomesticInquiry?.checkedTime = noDomesticData.checkedTime
            noDomesticInquiry?.isInsurance = noDomesticData.isInsurance
        }
        val transferData = Gson().fromJson(PrefsHelper.getString("ec_inquiry_data", "inquiry_quality_transfer", ""), UserPolicy::class.java)
        if (null != transferData) {
            transferInquiry?.userId = transferData.userId
            transferInquiry?.checkedTime = transferData.checkedTime
            transferInquiry?.isDispatch = transferData.isDispatch
        }
    }
}
