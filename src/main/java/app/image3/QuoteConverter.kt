/*
 * Turns a supplier quotation bean into one flat, ordered list of compare rows, and splits such a
 * list back into summary, supplier, part and store groups. buildCompareItems emits a summary row,
 * then the sorted supplier rows, then for each part its part row followed by one store row per
 * supplier. In add-supplier mode it also adds placeholders after the supplier rows and after each
 * part's store rows. Raw quote results are first bucketed by store id, then regrouped per part and
 * per quality inside each store row. fillQualityStats runs last because it reads the quality
 * groups of every store row and writes one shared cell height back to them.
 */
package app.image3

import app.inquiry.nav.QuotationRequestBuilder
import app.compare2.CompareItem
import app.compare2.CompareItem.PartState
import app.compare2.CompareItem.SupplierState
import app.compare2.PartItem
import app.compare2.PriceStoreItem
import app.compare2.QualityComparator
import app.compare2.QualityGroupItem
import app.compare2.QualityItem
import app.compare2.QuoteChildItem
import app.compare2.StoreItem
import app.compare2.SummaryItem
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean.StoreQuoteResult
import java.math.BigDecimal

object QuoteConverter {

    /**
     * 构建筛选结果对象
     *
     * @param items 原始数据列表
     * @return 筛选结果，包含汇总数据、供应商报价列表、零件列表和门店列表
     */
    fun buildFilterResult(items: ArrayList<CompareItem>): ComparePriceState {
        // 提取SummaryItem，如果不存在则抛出异常
        val summary = items.first { it is SummaryItem } as SummaryItem
        // 筛选所有PriceStoreItem（供应商报价）
        val suppliers = items.filterIsInstanceTo(ArrayList<PriceStoreItem>())
        // 筛选所有PartItem（零件）
        val parts = items.filterIsInstance<PartItem>()
        // 筛选所有StoreItem（门店）
        val stores = items.filterIsInstanceTo(ArrayList<StoreItem>())
        // 移除末尾的添加供应商按钮占位项
        if (suppliers.isNotEmpty() && suppliers[suppliers.lastIndex].isAddSupplierBottom) {
            // first above throws NoSuchElementException when the list holds no SummaryItem. Only a
            // trailing supplier placeholder is dropped here. buildCompareItems adds that
            // placeholder right after the sorted suppliers, so it is the last PriceStoreItem.
            // StoreItem placeholders stay in the store list.
            suppliers.removeAt(suppliers.lastIndex)
        }
        // 返回结果
        return ComparePriceState(summary, suppliers, parts, stores)
    }

    /**
     * 填充品质统计信息
     *
     * @param partList 零件列表
     * @param storeList 门店列表
     */
    fun fillQualityStats(partList: List<PartItem>, storeList: List<StoreItem>) {
        // 遍历每个零件的品质
        partList.map { Pair(it.oeId, it.qualityList) }.forEach { zipQualityList ->
            val id = zipQualityList.first
            // For each quality of each part, this gathers the quality groups of all store rows
            // that match both the quality id and the part's oeId. It takes the largest landscape
            // and portrait heights among those groups and writes them to the quality and back to
            // each matching group, so every store shows that cell at one height. With no matching
            // group, both heights stay 0.
            zipQualityList.second.forEach { quality ->
                val allPartQg = storeList.flatMap { it.quotesOfQuality }
                    .filter { it.qualityId == quality.qualityId && it.oeId == id }
                // 取最大值作为该品质的高度
                var width = 0
                // width holds the largest landscape height and height the largest portrait height;
                // both start at 0, so a negative total never wins.
                var height = 0
                allPartQg.forEach {
                    if (it.totalLandscapeHeight > width) {
                        width = it.totalLandscapeHeight
                    }
                    if (it.totalPortraitHeight > height) {
                        height = it.totalPortraitHeight
                    }
                }
                // 记录高度
                quality.cellHeightInPortrait = height
                quality.cellHeightInLandscape = width

                // 设置高度后再更新store
                storeList.flatMap { it.quotesOfQuality }.filter {
                    it.qualityId == quality.qualityId && it.oeId == id
                }.forEach {
                    it.cellHeightInPortrait = quality.cellHeightInPortrait
                    it.cellHeightInLandscape = quality.cellHeightInLandscape
                }
            }
        }
    }
    /**
     * Orders suppliers by quote coverage, then by price. The ratio is (quoteNeedNumber +
     * serialNumber) / (serialNumber + oeCount), and the higher ratio sorts first. When both are
     * whole-order quotes or the ratios are equal, the lower lowestPrice sorts first. Example with
     * serialNumber 0: A quotes 3 of 4 (0.75) and B quotes 4 of 4 (1.0), so B comes first. If both
     * were 1.0, with A at 100 and B at 80, the difference 20 > 0 returns 1 and B comes first.
     */
    private fun compareItems(item1:PriceStoreItem,item2:PriceStoreItem):Int{
        val f1 = (item1.quoteNeedNumber + item1.serialNumber).toFloat() /
                (item1.serialNumber + item1.oeCount)
        val f2 = (item2.quoteNeedNumber + item2.serialNumber).toFloat() /
                (item2.serialNumber + item2.oeCount)
        return if ((item1.isWholeOrderQuote && item2.isWholeOrderQuote) ||
            (f1 == f2)
        ) {
            // The price difference is turned into a Float only to read its sign.
            if (item1.lowestPrice.subtract(item2.lowestPrice).toFloat() > 0f) {
                1
            } else if (item1.lowestPrice.subtract(item2.lowestPrice).toFloat() < 0f) {
                -1
            } else {
                0
            }
        } else {
            if (f1 > f2) {
                -1
            } else {
                1
            }
        }
    }

    // 构建对比项目列表
    fun buildCompareItems(
        originData: CECSupplierQuotationBean,
        addSupplierRow: Boolean
    ): ArrayList<CompareItem> {
        // 从原始数据构造线索参数
        val params = QuotationRequestBuilder.toRequestParams(QuotationRequestBuilder.buildClueParams(originData))

        // 定义各种列表
        val suppliers = mutableListOf<PriceStoreItem>()
        // params is computed once from the whole bean and assigned to every supplier's quoteInfo.
        // suppliers, parts and stores collect rows for sorting and for fillQualityStats, while
        // compareItems holds the final display order.
        val parts = mutableListOf<PartItem>()
        val stores = mutableListOf<StoreItem>()
        val compareItems = arrayListOf<CompareItem>()

        // 构建汇总项（品质列表、是否开票）
        val summaryItem = SummaryItem().apply {
            qualityList.apply {
                // Qualities with id ORIGINAL_BRAND are left out of the summary, and a null
                // qualities list leaves it empty.
                originData.qualities?.filter { it.qualityId != "ORIGINAL_BRAND" }
                    ?.forEach {
                        add(QualityItem().apply {
                            qualityId = it.qualityId
                            qualityName = it.qualityName
                        })
                    }
            }
            isOpenInvoice = originData.isOpenInvoice
            qualityList.sortWith(QualityComparator())
            // The ALL entry is inserted at index 0 after sorting, so it stays first whatever order
            // QualityComparator gives.
            qualityList.add(
                0, QualityItem().apply {
                    qualityId = "ALL"
                    qualityName = "全部品质"
                }
            )
        }

        compareItems.add(summaryItem)

        // 构建供应商报价项
        val oeStore2Quote = hashMapOf<String?, ArrayList<StoreQuoteResult>>()
        // Every store id gets a fresh result bucket before its quotes are read. Each result is
        // added to the bucket of its own storeId, and a result whose storeId has no bucket is
        // skipped by the ?. call.
        originData.quoteStores?.forEach { store ->
            val key = store.storeId
            oeStore2Quote[key] = arrayListOf()
            PriceStoreItem().apply {
                invoiceType = store.invoiceType
                invoiceSupport = store.invoiceSupport
                invoiceTypeSupport = store.invoiceTypeSupport
                storeId = store.storeId
                storeName = store.storeName
                isOnline = store.isOnline
                promotions = store.promotions
                quoteInfo = params
                quotedUserId = store.quotedUserId
                supplierCompanyId = store.supplierCompanyId
                isWholeOrderQuote = store.isAllResolvedQuotedFlag
                isOpenInvoice = summaryItem.isOpenInvoice

                oeCount = store.resolvedTotalCount
                quoteNeedNumber = store.resolvedQuotedCount
                supplierState = SupplierState(!addSupplierRow)
                iconUri = store.iconUri
                departureCityName = store.departureCityName
                departure = store.departure
                // partsBrandQualityIds and orderedCount are reset here, then accumulated from this
                // store's quote results below.
                partsBrandQualityIds.clear()
                orderedCount=0
                supplierAddResolvedCount = store.supplierAddResolvedCount

                // 把门店的目标价放进各促销信息
                if (!promotions.isNullOrEmpty()) {
                    promotions?.forEach {
                        it.targetPrice = store.targetPrice
                        it.invoiceTargetPrice = store.invoiceTargetPrice
                    }
                }
                // 填充报价
                store.needs?.forEach { need ->
                    need.oeResults?.forEach { oeResults ->
                        var lowestPrice = BigDecimal(0)
                        // For each part result, the lowest price is the smallest positive price ×
                        // quantity among its quotes. A value of 0 means none was found yet, so
                        // zero or negative totals never replace it. Example: quotes 50×2 = 100,
                        // 30×2 = 60 and 0×1 give 60. The same rule applies to btPrice.
                        var lowestPriceBt = BigDecimal(0)
                        oeResults.quoteResults?.forEach { result ->
                            result.partsBrandQualityId?.let { this.partsBrandQualityIds.add(it) }
                            this.orderedCount += if (result.isOrdered) 1 else 0
                            // 把 quote result 放到 mapping 对应的 list 里面
                            oeStore2Quote[result.storeId]?.add(result)
                            // 计算低价
                            result.btPrice?.let {
                                BigDecimal(it).multiply(BigDecimal.valueOf(result.quantity.toLong())).let {
                                    if (it != null && it > BigDecimal(0) && (lowestPriceBt <= BigDecimal(0) || it < lowestPriceBt)) {
                                        lowestPriceBt = it
                                    }
                                }
                            }
                            result.price?.let {
                                BigDecimal(it).multiply(BigDecimal.valueOf(result.quantity.toLong())).let {
                                    if (it != null && it > BigDecimal(0) && (lowestPrice <= BigDecimal(
                                            0
                                        ) || it < lowestPrice)
                                    ) {
                                        lowestPrice = it
                                    }
                                }
                            }
                            result.quoteId?.let { quoteResultIdList.add(it) }

                        }
                        // The per-part minima are summed, so lowestPrice is the store's total over
                        // the parts it quoted; a part with no positive quote adds 0.
                        this.lowestBtPrice += lowestPriceBt
                        this.lowestPrice += lowestPrice
                        //判断起步价起字是否展示
                        if ((oeResults.quoteResults?.size ?: 0) > 1) {
                            this.isShowQiCharacter = true
                        }
                    }
                }
                // 添加供应商模式下不显示最低价为0的供应商
                if (this.lowestPrice.toFloat() > 0f || !addSupplierRow) {
                    suppliers.add(this)
                }
            }
        }

        // Sorting happens before numbering. compareItems reads serialNumber as it stands on these
        // fresh items, and the indexes are written only afterwards.
        suppliers.sortWith { item1, item2 ->
            this.compareItems(item1, item2)
        }

        // onEachIndexed returns the list, so after numbering, the first four suppliers in sorted
        // order get selected set to true; with fewer than four, all are selected.
        suppliers.onEachIndexed { index, priceStoreItem ->
            priceStoreItem.presentSerialNumber = index
            priceStoreItem.serialNumber = index
        }.filterIndexed { i, _ ->
            i < 4
        }.forEach { it.supplierState?.selected = true }

        compareItems.addAll(suppliers)

        // One SupplierState instance is shared by the supplier placeholder and by every part's
        // store placeholder.
        val supplierInnerItem = SupplierState(true) // 添加供应商按钮占位项的状态
        if (addSupplierRow) {
            compareItems += PriceStoreItem().apply { supplierState = supplierInnerItem;isAddSupplierBottom=true }
        }


        // associateBy keeps the last need when a needId repeats.
        val needInfo = originData.needs?.associateBy { it.needId }


        // 构建 PartItem
        originData.oeResults?.forEach { oe ->
            // 需求id
            val needId = oe.needId
            // 零件id
            val currOeId = oe.oeId
            val qualities = arrayListOf<QualityItem>()
            val partItem = PartItem().apply {
                oeId = oe.oeId
                partName = oe.partsName
                this.needId = needId
                partsNum = oe.partsNum.toString()
                partState = PartState(true)
                // Scans every store's needs that carry this part's needId. isSupplierAdd turns
                // true if the bean's need info for that id says so, and isOrdered turns true if
                // any quote for this oeId is ordered. Each non-null partsBrandQualityId is added
                // once, keeping the first name seen.
                originData.quoteStores?.let { dest ->
                    dest.flatMap { it.needs ?: arrayListOf() }
                        .filter { need ->
                            val matched = need.needId == needId
                            if (matched) {
                                isSupplierAdd = isSupplierAdd || (needInfo?.get(need.needId)?.isSupplierAdd ?: false)
                            }
                            matched
                        }
                        .flatMap { it.oeResults ?: arrayListOf() }.filter { it.oeId == currOeId }
                        .flatMap { it.quoteResults ?: arrayListOf() }.forEach {
                            if (it.isOrdered) {
                                isOrdered = true
                            }
                            if (qualities.none { quality ->
                                    quality.qualityId == it.partsBrandQualityId
                                } && it.partsBrandQualityId != null
                            ) {
                                qualities.add(QualityItem().apply {
                                    qualityId = it.partsBrandQualityId
                                    qualityName = it.partsBrandQuality
                                })
                            }
                        }
                }

                qualities.sortWith(QualityComparator())
                // qualityList is the same list object as qualities, so the store rows below build
                // their groups in the part's sorted quality order.
                qualityList = qualities
            }
            compareItems.add(partItem)
            parts.add(partItem)

            // 为每个供应商构建该零件的门店报价项
            suppliers.forEach { supplier ->
                val supplierStoreId = supplier.storeId
                val storeQuotes = oeStore2Quote[supplierStoreId]
                val storeItem = StoreItem().apply {
                    storeId = supplierStoreId
                    isOpenInvoice = supplier.isOpenInvoice
                    invoiceType = supplier.invoiceType
                    invoiceSupport = supplier.invoiceSupport
                    invoiceTypeSupport = supplier.invoiceTypeSupport
                    isWholeOrderQuote = supplier.isWholeOrderQuote
                    supplierState = supplier.supplierState
                    partState = partItem.partState
                }
                val qualityGroups = arrayListOf<QualityGroupItem>()
                if (storeQuotes != null) {
                    // matchedQuotes first holds every quote of this store for the part. When
                    // exactly one exists, its sellStatus marks the row out of stock for
                    // OUT_OF_STOCK or quoting for UNQUOTE.
                    var matchedQuotes: List<StoreQuoteResult> =
                        storeQuotes.filter { it.resolveId == partItem.oeId }
                    // 只有一条报价时标记缺货或未报价
                    if (matchedQuotes.isNotEmpty() && matchedQuotes.size == 1) {
                        if (matchedQuotes[0].sellStatus == "OUT_OF_STOCK") {
                            storeItem.isOutOfStock = true
                        } else if (matchedQuotes[0].sellStatus == "UNQUOTE") {
                            storeItem.isQuoting = true
                        }
                    }
                    // One group is created per part quality, even when the store has no quote in
                    // it. As a result every store row has the same groups in the same order, which
                    // fillQualityStats matches by quality and oeId.
                    qualities.map { it.qualityId }.forEach { qualityId ->
                        matchedQuotes = storeQuotes.filter {
                            it.partsBrandQualityId == qualityId && it.resolveId == partItem.oeId
                        }
                        val group = QualityGroupItem().apply {
                            this.qualityId = qualityId
                            oeId = currOeId
                            isWholeOrderQuote = supplier.isWholeOrderQuote
                        }
                        if (matchedQuotes.isNotEmpty()) {
                            group.data.addAll(matchedQuotes.map { result ->
                                result.defaultStockIndex = if (result.stockInfo != null) {
                                    // defaultStockIndex is written onto the source result: 0 when
                                    // stockInfo and its size are present, otherwise -1.
                                    if (result.stockInfo?.size != null) 0 else -1
                                } else {
                                    -1
                                }
                                QuoteChildItem().apply {
                                    isOpenInvoice = summaryItem.isOpenInvoice
                                    storeId = supplierStoreId
                                    isOrdered = result.isOrdered
                                    isOeOrdered = partItem.isOrdered
                                    isOutOfStock = result.sellStatus == "OUT_OF_STOCK"
                                    id = result.quoteId
                                    oeId = currOeId
                                    this.qualityId = result.partsBrandQualityId
                                    this.originData = result
                                    isWholeOrderQuote = supplier.isWholeOrderQuote
                                    // An ordered quote also marks its whole store row as ordered.
                                    if (result.isOrdered) {
                                        storeItem.isOrdered = true
                                    }
                                }
                            })
                        }
                        qualityGroups.add(group)
                    }
                    storeItem.quotesOfQuality.addAll(qualityGroups)
                    storeItem.oeId = currOeId
                    // Store rows are appended in sorted supplier order, right after their part
                    // row.
                    compareItems.add(storeItem)
                    stores.add(storeItem)
                }
            }
            // In add-supplier mode, each part's store rows end with a placeholder that shares
            // supplierInnerItem.
            if (addSupplierRow) {
                compareItems += StoreItem().apply { supplierState = supplierInnerItem;isAddSupplierBottom=true }
            }
        }
        // Heights are filled only after all part and store rows exist, because each quality scans
        // the groups of every store.
        fillQualityStats(parts, stores)
        return compareItems // 返回 ArrayList<CompareItem> 类型的 compareItems
    }
}
