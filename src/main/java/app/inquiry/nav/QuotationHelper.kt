/*
 * Prepares quotation result lists for display, reports tab exposure tracking events, and caches
 * data for re-inquiry and purchase confirmation. The main path is selectVisibleResults. It sorts
 * the input and counts the non-hidden results. When there are more than 13, it passes a copy to
 * groupVisibleByPartType, picks ten results round-robin across the part-type groups, reveals top
 * results when isAllEnabled holds, and inserts collapse rows. Most grouping methods build
 * insertion-ordered LinkedHashMaps, so groups come out in first-appearance order. The object holds
 * no fields; its side effects go to the beans passed in, CacheFacade, the tracker,
 * InquiryServiceDelegate and AppApplication.sessionKey.
 */
package app.inquiry.nav

import com.velrovex.base.util.ListUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.quotation.bean.PromotionItem
import com.velrovex.inquiry.quotation.bean.PromotionMatch
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import app.apptype.AppApplication
import app.feedback.model.QuotationNeeds
import app.feedback.model.QuotationSelectItem
import app.image5.InquiryPayloadBuilder
import app.inquiry5.InquiryServiceDelegate
import app.inquiry.filter.QualityChannelComparator
import app.storage.CacheFacade
import app.util.holder.ValueHolder
import inquiry3.InquiryViewModel
import inquiry.tracking.SensorsInquiryTracker
import tab.RefreshMode
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.UUID

/**
 * 报价单列表工具类。
 *
 * 提供报价结果可见性筛选与分组、Tab 埋点、以及再次询价数据缓存等工具方法。
 */
object QuotationHelper {

    /**
     * 按 actualSortValue + partTypeValue 升序比较报价结果。
     */
    internal class SortValueComparator : Comparator<CECQuotationResultBean.QuoteResults> {
        /**
         * Builds one key per result from actualSortValue and getPartTypeValue() and compares the
         * two keys with compareValues. selectVisibleResults applies this to the caller's list
         * before grouping, so the order inside each group and the first element of each group
         * follow it.
         */
        override fun compare(o1: CECQuotationResultBean.QuoteResults, o2: CECQuotationResultBean.QuoteResults): Int {
            return compareValues(
                o1.actualSortValue + o1.getPartTypeValue(),
                o2.actualSortValue + o2.getPartTypeValue()
            )
        }
    }

    /**
     * 按分组长度升序比较。
     */
    internal class GroupSizeComparator : Comparator<LinkedList<CECQuotationResultBean.QuoteResults>> {
        /**
         * Smaller groups sort first, so the round-robin in selectVisibleResults visits the rarest
         * part types first. Groups of equal size keep their first-appearance order because
         * sortedWith is stable.
         */
        override fun compare(
            o1: LinkedList<CECQuotationResultBean.QuoteResults>,
            o2: LinkedList<CECQuotationResultBean.QuoteResults>
        ): Int {
            return compareValues(o1.size, o2.size)
        }
    }

    // =========================================================================
    //  报价结果可见性筛选
    // =========================================================================

    /**
     * 筛选报价结果的可见性。
     * 未隐藏的结果不超过 13 条时全部标记为展示；否则按配件类分桶，轮询选出 10 条展示，
     * [isAllEnabled] 成立时同时展示所有 Top 结果。
     *
     * @param autoShowMore 为 false 时为每个非空配件分组插入折叠行
     * @param quotationResults 原始报价结果列表，会被原地排序
     * @param totalCount 传给 isHide 的判断参数
     * @param canListFnV3 各项状态，全部有效时展示 Top 结果
     * @return 处理后的报价列表，视情况可能已插入类型为 4100 的折叠行
     */
    fun selectVisibleResults(
        autoShowMore: Boolean,
        quotationResults: MutableList<CECQuotationResultBean.QuoteResults>?,
        totalCount: Long,
        canListFnV3: Map<String, ValueHolder<*>>?
    ): List<CECQuotationResultBean.QuoteResults> {
        // Null and empty input both return a new empty list, not the caller's list.
        if (quotationResults == null || quotationResults.isEmpty()) {
            return emptyList()
        }
        if (quotationResults.size > 1) {
            // Sorts the caller's list in place, so callers see the new order even when a copy is
            // returned later.
            quotationResults.sortWith(SortValueComparator())
        }
        val validResults = ArrayList<CECQuotationResultBean.QuoteResults>()
        for (quoteResult in quotationResults) {
            if (!quoteResult.isHide(totalCount)) {
                validResults.add(quoteResult)
            }
        }

        // Only non-hidden results count toward the threshold, but the branch below marks every
        // result in quotationResults with 4098, hidden ones included.
        val quotationResultCount = validResults.size
        val maxCount = 13
        if (quotationResultCount <= maxCount) {
            // 不超过 13 条：全部标记为展示类型 4098
            for (quoteResult in quotationResults) {
                quoteResult.setItemViewType(4098)
            }
            // Returns the same list instance that was passed in, now sorted, with no collapse
            // rows.
            return quotationResults
        }

        // Step 1：按 partType 分桶（同时为所有结果打上折叠类型 4101）
        val copy = ArrayList(quotationResults)
        // groupVisibleByPartType re-marks the shared beans to 4101 and returns LinkedList copies
        // of each bucket. Popping those lists below never removes anything from copy, though
        // setting itemViewType on a popped bean changes the same bean in copy.
        val groupResults = groupVisibleByPartType(copy, totalCount)
        // Ascending by size; for example, groups of sizes 12, 3 and 1 become [1, 3, 12].
        val sorted = groupResults.sortedWith(GroupSizeComparator())

        // Step 2：轮询选出 10 条（跳过空组），标记为展示类型 4098
        val topNum = 10
        // i keeps counting across picks, so each pick resumes at the next group instead of
        // restarting at the smallest.
        var i = 0
        for (picked in 0 until topNum) {
            var roundRobinList: LinkedList<CECQuotationResultBean.QuoteResults>
            // With sizes [1, 3, 12], the picks go to groups 0, 1, 2, then 1, 2 (skipping the
            // emptied group 0), then 1, 2, then 2, 2, 2. The groups give up 1, 3 and 6 results,
            // leaving 0, 0 and 6. The loop ends only when it reaches a non-empty group.
            do {
                roundRobinList = sorted[i % sorted.size]
                i++
            } while (roundRobinList.isEmpty())
            // pop takes the front result, which has the lowest sort key left in the group.
            // Afterwards, each group holds exactly its unpicked results.
            roundRobinList.pop().itemViewType = 4098
        }

        // Step 3：状态全部有效时展示剩余的 Top 结果
        if (isAllEnabled(canListFnV3)) {
            for (group in sorted) {
                if (group.isEmpty()) {
                    continue
                }
                for (quoteResult in group) {
                    if (quoteResult.isTop) {
                            quoteResult.itemViewType = 4098
                        }
                }
            }
        }

        // Step 4：若不自动展开，为每个配件分组插入折叠行（类型 4100）
        if (!autoShowMore) {
            for (group in sorted) {
                if (group.isEmpty()) {
                    continue
                }
                // The first leftover result anchors the collapse row, which is inserted directly
                // after it in copy.
                val top = group.first()
                // indexOf is recomputed for every group because each insertion shifts the later
                // positions in copy.
                val topIndex = copy.indexOf(top)
                val collapseItem = CECQuotationResultBean.QuoteResults()
                // Counts the group's leftover results, including any top results just revealed; in
                // the example above this is 6 for the largest group.
                collapseItem.hideCount = group.size
                collapseItem.partTypeDesc = top.partTypeDesc
                collapseItem.itemViewType = 4100
                collapseItem.isShowUp = false
                collapseItem.inquiryStatusId = top.inquiryStatusId
                copy.add(topIndex + 1, collapseItem)
            }
        }

        // A new list holding the sorted results plus any collapse rows.
        return copy
    }

    // =========================================================================
    //  按配件类分组可见结果
    // =========================================================================

    /**
     * 将报价列表中的可见结果按配件类（partType）分组，组按首次出现顺序排列。
     *
     * 第一遍：隐藏且类型不是 4100 的结果标记为 4101，收集类型不是 4100 且未隐藏的结果；
     * 第二遍：把收集到的结果标记为 4101 并按 partType 分桶。
     *
     * @param quotationResults 原始报价结果列表
     * @param supplierType 传给 isHide 的判断参数
     * @return 按配件类分组的报价列表集合
     */
    fun groupVisibleByPartType(
        quotationResults: ArrayList<CECQuotationResultBean.QuoteResults>?,
        supplierType: Long
    ): List<LinkedList<CECQuotationResultBean.QuoteResults>> {
            if (quotationResults == null || quotationResults.isEmpty()) {
                return emptyList()
            }
            val result = ArrayList<LinkedList<CECQuotationResultBean.QuoteResults>>()
            val partTypeDescList = LinkedList<String>()

            // 第一遍：标记可见/隐藏状态，隐藏项预先设为折叠类型（4101）
            val visibleList = ArrayList<CECQuotationResultBean.QuoteResults>()
            for (quoteResult in quotationResults) {
                // Existing 4100 rows are left untouched; hidden results become 4101 and are not
                // grouped.
                if (quoteResult.isHide(supplierType) && quoteResult.itemViewType != 4100) {
                    quoteResult.itemViewType = 4101
                }
                if (quoteResult.itemViewType != 4100 && !quoteResult.isHide(supplierType)) {
                    visibleList.add(quoteResult)
                }
            }

            // 第二遍：按 partType 分桶
            val groupedMap = LinkedHashMap<String?, ArrayList<CECQuotationResultBean.QuoteResults>>()
            for (quoteResult in visibleList) {
                if (!partTypeDescList.contains(quoteResult.partType)) {
                    val partType = quoteResult.partType
                    // A result with a null partType is still marked 4101 and stored under the null
                    // key. That key never enters partTypeDescList, so no group is returned for it.
                    if (partType != null) {
                        partTypeDescList.add(partType)
                    }
                }
                // Every grouped result starts as 4101; selectVisibleResults later switches the
                // picked ones to 4098.
                quoteResult.itemViewType = 4101
                groupedMap.getOrPut(quoteResult.partType) { ArrayList() }.add(quoteResult)
            }

            for (partTypeDesc in partTypeDescList) {
                // getValue finds every listed partType, because each one was put into groupedMap
                // in the same loop that listed it.
                val groupedList = groupedMap.getValue(partTypeDesc)
                // Each group is copied into a new LinkedList, so callers can pop from it without
                // changing groupedMap's lists.
                result.add(LinkedList(groupedList))
            }
            return result
    }

    // =========================================================================
    //  Tab 埋点
    // =========================================================================

    /**
     * 上报当前 Tab 的采购信息埋点。
     * 配件行超过 5 条时按每 5 条分批上报，同一次调用的各批共用一个 UUID。
     *
     * @param pageCode 页面标识
     * @param pageName 页面名称，上报时不能为空
     * @param tab 当前 Tab
     * @param replacementV3ViewModel 提供品质、门店和配件行数据
     */
    fun trackTabExposure(
        pageCode: Int,
        pageName: String?,
        tab: RefreshMode?,
        replacementV3ViewModel: InquiryViewModel
    ) {
        // Unlisted tabs, null included, fall back to the proposal labels; viewType and viewTypeCh
        // must be kept in step for every tab.
        val viewType = when (tab) {
            RefreshMode.TAB_REPLACEMENT -> "replacement"
            RefreshMode.TAB_SUPPLIER -> "store"
            RefreshMode.TAB_HOURLY_REACH -> "hourlyReach"
            RefreshMode.TAB_COMPLETE_RECOMMENDATION -> "recommend"
            RefreshMode.TAB_HOUR_DELIVER -> "hourDeliver"
            else -> "proposal"
        }
        val viewTypeCh = when (tab) {
            RefreshMode.TAB_REPLACEMENT -> "按配件"
            RefreshMode.TAB_SUPPLIER -> "整单采购"
            RefreshMode.TAB_HOURLY_REACH -> "小时达"
            RefreshMode.TAB_COMPLETE_RECOMMENDATION -> "整单推荐"
            RefreshMode.TAB_HOUR_DELIVER -> "新版小时达"
            else -> "导购推荐方案"
        }
        val qualityIds: List<String> = replacementV3ViewModel.inquiryService.checkedQualityIds
        val inquiryStoreInfo = replacementV3ViewModel.inquiryService.storeInfos?.inquiryStoreInfos
        // Only the first store info's resolvedTotalCount is reported; with no store info the count
        // is 0.
        val fittingCount = if (inquiryStoreInfo.isNullOrEmpty()) {
            0
        } else {
            inquiryStoreInfo[0].resolvedTotalCount
        }
        val topList: List<CECQuoteItemV3Bean>? = replacementV3ViewModel.quoteItemsLiveData.value
        // Nothing is reported when there are no quote items.
        if (topList.isNullOrEmpty()) {
            return
        }
        // Five items or fewer go to the single click event below. With 12 items, each partition
        // returned by ListUtils.partition(topList, 5) is sent as its own event, and all of them
        // carry uuidStr.
        if (topList.size > 5) {
            val partitions = ListUtils.partition(topList, 5)
            val uuidStr = UUID.randomUUID().toString()
            for (partition in partitions) {
                val quoteInfos: List<QuotationSelectItem> = replacementV3ViewModel.inquiryService.toSelectedQuoteInfos(partition)
                // pageName!! throws NullPointerException when pageName is null. The params for
                // each batch come from buildTrackParamsForItems for that partition alone.
                SensorsInquiryTracker.trackInquiryPurchaseInfoWithUuid(
                    " ", uuidStr, pageCode, pageName!!, viewType, viewTypeCh,
                    qualityIds, fittingCount, quoteInfos, replacementV3ViewModel.inquiryService.buildTrackParamsForItems(pageCode, partition)
                )
            }
            return
        }
        val quoteInfos: List<QuotationSelectItem> = replacementV3ViewModel.inquiryService.toSelectedQuoteInfos(topList)
        // The single-batch path carries no UUID and uses buildTrackParams, which receives only
        // pageCode.
        SensorsInquiryTracker.trackInquiryPurchaseInfoClick(
            " ", pageCode, pageName!!, viewType, viewTypeCh, qualityIds, fittingCount,
            quoteInfos, replacementV3ViewModel.inquiryService.buildTrackParams(pageCode)
        )
    }

    // =========================================================================
    //  配件行按 partType 分组
    // =========================================================================

    /**
     * 将配件行列表按 partType 分组，组按首次出现顺序排列。
     */
    fun groupByPartType(quoteItems: List<CECQuotationResultBean.QuoteResults>?): List<List<CECQuotationResultBean.QuoteResults>> {
        if (quoteItems.isNullOrEmpty()) {
            return emptyList()
        }
        val result = ArrayList<List<CECQuotationResultBean.QuoteResults>>()
        val partTypeDescList = LinkedList<String?>()
        val groupedMap = LinkedHashMap<String?, ArrayList<CECQuotationResultBean.QuoteResults>>()
        for (quoteResult in quoteItems) {
            // Unlike groupVisibleByPartType, a null partType here forms its own returned group,
            // and nothing is filtered or re-marked.
            if (!partTypeDescList.contains(quoteResult.partType)) {
                partTypeDescList.add(quoteResult.partType)
            }
            groupedMap.getOrPut(quoteResult.partType) { ArrayList() }.add(quoteResult)
        }
        for (partTypeDesc in partTypeDescList) {
            val groupedList = groupedMap.getValue(partTypeDesc)
            // The map's own ArrayLists are returned, not copies.
            result.add(groupedList)
        }
        return result
    }

    // =========================================================================
    //  按质量层级分组
    // =========================================================================

    /**
     * 排序后按质量层级（qualityLayer）对配件行进行分组，组按首次出现顺序排列。
     */
    fun groupByQualityLayer(quoteItems: List<CECQuotationResultBean.QuoteResults>?): List<List<CECQuotationResultBean.QuoteResults>> {
        if (quoteItems.isNullOrEmpty()) {
            return emptyList()
        }

        // 复制列表以便排序
        val list = ArrayList(quoteItems)

        val result = ArrayList<List<CECQuotationResultBean.QuoteResults>>()
        val distinctTypes = LinkedList<String?>()

        // Both the group order and the order inside each group follow QualityChannelComparator,
        // because grouping walks the sorted copy.
        list.sortWith(QualityChannelComparator())

        val groupedMap = LinkedHashMap<String?, ArrayList<CECQuotationResultBean.QuoteResults>>()
        for (quoteResult in list) {
            // A null qualityLayer forms its own group.
            if (!distinctTypes.contains(quoteResult.qualityLayer)) {
                distinctTypes.add(quoteResult.qualityLayer)
            }
            groupedMap.getOrPut(quoteResult.qualityLayer) { ArrayList() }.add(quoteResult)
        }
        for (qualityLayer in distinctTypes) {
            val groupedList = groupedMap.getValue(qualityLayer)
            result.add(groupedList)
        }
        return result
    }

    // =========================================================================
    //  按 resolveId 分组
    // =========================================================================

    /**
     * 按 resolveId 将配件行分组。
     */
    fun groupByResolveId(map: Map<String, CECQuoteResultsBaseBean>): Map<String?, List<CECQuoteResultsBaseBean>> {
        // Groups follow the iteration order of map.values; the input map's string keys are not
        // used.
        val resultList = map.values
        val groupedMap = LinkedHashMap<String?, MutableList<CECQuoteResultsBaseBean>>()
        for (quoteResultsBaseBean in resultList) {
            // A null resolveId becomes its own group key.
            groupedMap.getOrPut(quoteResultsBaseBean.resolveId) { ArrayList() }.add(quoteResultsBaseBean)
        }
        return groupedMap
    }

    // =========================================================================
    //  列表转换
    // =========================================================================

    /**
     * 以 needId 为键建立需求映射，列表为 null 时返回 null。
     */
    fun associateNeedsById(needs: List<CECSupplierQuotationBean.Need>?): Map<String?, CECSupplierQuotationBean.Need>? {
        // For a duplicated needId, associateBy keeps the last Need in the list.
        return needs?.associateBy { it.needId }
    }

    /**
     * 按 needId 对 OE 结果分组，列表为 null 时返回 null。
     */
    fun groupOeResultsByNeedId(oeResults: List<CECSupplierQuotationBean.OeResult>?): Map<String?, List<CECSupplierQuotationBean.OeResult>>? {
        // groupBy keeps every OeResult, in list order, under its needId.
        return oeResults?.groupBy { it.needId }
    }

    /**
     * 按门店汇总促销优惠金额。
     */
    fun sumPromotionByStore(promotionMatches: List<PromotionMatch>?): Map<String, PromotionItem> {
        // Empty and null input both return an empty map.
        if (promotionMatches != null && promotionMatches.isEmpty()) {
            return LinkedHashMap()
        }
        val promotionMap = LinkedHashMap<String, PromotionItem>()
        if (promotionMatches != null) {
            val groupedMap = promotionMatches.groupBy { it.storeId }
            for ((storeId, matches) in groupedMap) {
                // For example, two matches for one store with discounts 5 and 3 give one
                // PromotionItem with 8. Stores keep their first-appearance order.
                val discountAmount = matches.sumOf { it.discountAmount }
                promotionMap[storeId] = PromotionItem(storeId, discountAmount)
            }
        }
        return promotionMap
    }

    /**
     * 返回已选中报价结果的 quoteId 集合。
     */
    fun getSelectedQuoteIds(quoteList: List<CECQuotationBaseBean?>?): Set<String> {
        if (quoteList == null) {
            // Null input returns Collections.emptySet(), which cannot be modified; any other input
            // returns a new HashSet.
            return Collections.emptySet()
        }
        val quoteIds = HashSet<String>()
        for (bean in quoteList) {
            // Skips null entries, beans that are not CECQuoteResultsBaseBean, and beans that are
            // not selected.
            if (bean != null && bean is CECQuoteResultsBaseBean && bean.isSelected) {
                // A selected bean with no quoteId is skipped, and the set drops duplicate ids.
                val quoteId = bean.quoteId ?: continue
                quoteIds.add(quoteId)
            }
        }
        return quoteIds
    }

    /**
     * 取出报价结果并按 storeId 分组，每组作为一个元素返回。
     */
    fun groupByStoreId(quoteList: List<CECQuotationBaseBean>?): List<List<CECQuoteResultsBaseBean>> {
        if (quoteList == null) {
            return emptyList()
        }
        val result = ArrayList<List<CECQuoteResultsBaseBean>>()
        // Only CECQuoteResultsBaseBean entries are kept. The key is the string form of storeId,
        // and groups keep first-appearance order.
        val groupedMap = quoteList.filterIsInstance<CECQuoteResultsBaseBean>()
            .groupBy { it.storeId.toString() }
        for ((_, group) in groupedMap) {
            // listOf(group) wraps the group so it is added as one element rather than flattened
            // into result.
            result.addAll(listOf(group))
        }
        return result
    }

    // =========================================================================
    //  工具方法
    // =========================================================================

    /**
     * 判断 canListFnV3 中的状态是否全部有效；为 null 时返回 false，为空时返回 true。
     */
    fun isAllEnabled(canListFnV3: Map<String, ValueHolder<*>>?): Boolean {
        // Null counts as not enabled, while an empty map counts as all enabled.
        if (canListFnV3 == null) {
            return false
        }
        if (canListFnV3.isEmpty()) {
            return true
        }
        for ((_, value) in canListFnV3) {
            // A single null or invalid holder makes the whole map count as not enabled.
            if (value == null || !value.isValid) {
                return false
            }
        }
        return true
    }

    // =========================================================================
    //  再次询价
    // =========================================================================

    /**
     * 在 IO 线程生成询价数据字符串，非空时在主线程存入缓存（key 为 CS_INQUIRY_REINQUIRY），
     * 并发送事件 1026。
     *
     * @param data 询价数据
     */
    fun sendPrompt(data: QuotationNeeds) {
        // Because of subscribeOn, the payload is built on an IO thread; onNext then runs on the
        // Android main thread.
        Observable.just(data)
            .map { quotationNeeds ->
                InquiryPayloadBuilder.buildInquiryDetailsJson(quotationNeeds, null, true)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                // The Disposable is not kept, so this helper never cancels the chain.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(s: String) {
                    // Empty output skips both the caching and the step switch.
                    if (StringUtils3.isNotEmpty(s)) {
                        // Storing comes first, so the data is already in CacheFacade when step
                        // 1026 is triggered.
                        CacheFacade.storePreData("CS_INQUIRY_REINQUIRY", s)
                        InquiryServiceDelegate.getInstance().switchStep(1026, null)
                    }
                }

                // If building the payload fails, the chain ends here with nothing cached and no
                // step switched.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 缓存提交给采购确认页（RN PurchaseConfirm）的报价数据。该路由不带参数打开，页面从
     * 预存数据（key 为 inquiry_quotation_result）读取；不含 needs 的版本存在
     * inquiry_quotation_result_no_needs。
     *
     * @param data 报价结果或询价单的 JSON 字符串
     */
    fun saveData(data: String) {
        // Only the inquiry_quotation_result key is written here.
        CacheFacade.storePreData("inquiry_quotation_result", data)
    }

    /**
     * 设置全局会话 key。
     *
     * @param userNo 非空时才会设置
     */
    fun setTrackingUser(userNo: String?) {
        // A null userNo leaves the current sessionKey unchanged.
        userNo?.let { AppApplication.sessionKey = it }
    }

    /**
     * 将全局会话 key 置为空字符串。
     */
    fun clearTrackingUser() {
        // Overwrites whatever value setTrackingUser stored.
        AppApplication.sessionKey = ""
    }

}
