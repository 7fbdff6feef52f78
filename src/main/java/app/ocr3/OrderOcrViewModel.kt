/*
 * Drives an order-OCR screen: writeOrderOcr sends an image URL to get recognised order items,
 * prepareItems numbers them, and requestNeeds fetches matching needs in concurrent batches and
 * merges them into the items before rebuildRows wraps each item in a row. The full row list lives
 * in rows, and each list change is pushed through actionLive as an OrderOcrListData carrying the
 * visible subset from buildVisibleRows. Each caller passes its own integer code (0 rebuild, 1
 * filter, 2 insert, 3 delete, 4 restore, 5 exclude). Changes to rows or marks end with
 * updateCounts, and loading state goes to stateLiveData.
 */
package app.ocr3

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.inquiry5.InquiryServiceDelegate
import cec.inquiry.InquiryCount
import cec.inquiry.OcrListItem
import cec.inquiry.OrderOcrListData
import cec.inquiry.PartsHolder
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrNeedRequest
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrNeedRequestItem
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrWritingRequest
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.UUID

class OrderOcrViewModel(app: Application) : BaseViewModel(app) {

    private val repository = OcrRequestService()
    private val pageSize = 20
    /**
     * Null until a writing request returns non-empty data; restoreItem and excludeItem do nothing
     * before then, and rebuildRows reads it after the needs are merged.
     */
    private var ocrItems: MutableList<CECOrderOcrResultItem>? = null
    private val ocrItemsLive = MutableLiveData<MutableList<CECOrderOcrResultItem>>()
    private val actionLive = MutableLiveData<OrderOcrListData>()
    private var filterEnabled = false
    /**
     * Every row, visible or not, in display order; buildVisibleRows derives the subset that is
     * sent through actionLive.
     */
    private val rows = mutableListOf<OcrListItem>()
    val countLive = MutableLiveData<InquiryCount>()

    fun insertBlankAfter(belowItem: OcrListItem) {
        // Lookup uses equality, so a row that is not in rows, or was already removed, makes this a
        // no-op.
        val index = rows.indexOf(belowItem)
        if (index == -1) {
            return
        }
        val addItem = OcrListItem(PartsHolder())
        // Set so the new row passes the filter-mode check in buildVisibleRows, which shows addType
        // 1 rows only when isShow is true.
        addItem.isShow = true
        rows.add(index + 1, addItem)
        actionLive.value = OrderOcrListData(2, buildVisibleRows())
        updateCounts()
    }

    fun deleteNeed(listItem: OcrListItem, need: CECOrderOcrResultMatchNeed?) {
        // 行类型：0 为识别出的工单项，1 为手动新增项
        if (listItem.addType != 0) {
            // Rows that are not recognised items are dropped from rows and also from the list last
            // emitted, mutating that same list object instead of rebuilding it.
            rows.remove(listItem)
            val currentList = actionLive.value?.list
            currentList?.remove(listItem)
            actionLive.value = OrderOcrListData(3, currentList)
            updateCounts()
        } else {
            val ocrResultItem = listItem.orcResultItem
            val needSize = ocrResultItem?.needs?.let { it.size } ?: 0
            // The need is only flagged deleted and stays in originNeeds, so updateCounts skips it
            // and restoreItem can bring it back.
            if (needSize > 1 && need != null) {
                need.isDelete = true
                listItem.orcResultItem?.needs?.remove(need)
                actionLive.value = OrderOcrListData(3, actionLive.value?.list)
                updateCounts()
            } else {
                // Removing the last need of an item excludes the whole item instead; serial
                // numbers start at 1000, so the fallback 0 matches no item and nothing changes.
                excludeItem(ocrResultItem?.serialNum ?: 0)
            }
        }
    }

    fun findRow(item: CECOrderOcrResultItem): OcrListItem? {
        return rows.find { item == it.orcResultItem }
    }

    /**
     * As a side effect, this rebuilds each marked recognised item's needs from originNeeds, so
     * after it runs needs reflects the current filter and deletions. With filterShownBlank every
     * row's isShow is reset first, which hides earlier addType 1 rows in filter mode; outside
     * filter mode addType 1 rows are always shown. Unmarked recognised items are never included.
     */
    private fun buildVisibleRows(filterShownBlank: Boolean = false): MutableList<OcrListItem> {
        val visibleRows = mutableListOf<OcrListItem>()
        for (row in rows) {
            if (filterShownBlank) {
                row.isShow = false
            }
            if (filterEnabled) {
                if (row.addType == 0) {
                    if (row.orcResultItem?.isMarkNeed == true) {
                        row.orcResultItem?.needs?.clear()

                        // In filter mode only non-deleted needs flagged as exception or wrong
                        // parts name are kept, and the item is listed only if at least one
                        // remains; otherwise its needs stay empty.
                        val filterNeeds = row.orcResultItem
                            ?.originNeeds
                            ?.filter { !it.isDelete && (it.isException || it.isWrongPartsName) }

                        if (!filterNeeds.isNullOrEmpty()) {
                            row.orcResultItem?.needs?.addAll(filterNeeds)
                            visibleRows.add(row)
                        }
                    }
                } else if (row.addType == 1 && row.isShow) {
                    visibleRows.add(row)
                }
            } else if (row.addType == 1) {
                visibleRows.add(row)
            } else if (row.addType == 0 && row.orcResultItem?.isMarkNeed == true) {
                row.orcResultItem?.needs?.clear()

                val originNeeds = row.orcResultItem?.originNeeds
                val notDeletedNeeds = originNeeds
                    ?.filter { !it.isDelete }

                notDeletedNeeds?.let { row.orcResultItem?.needs?.addAll(it) }

                // Outside filter mode a marked item is listed even when all of its needs are
                // deleted.
                visibleRows.add(row)
            }
        }
        return visibleRows
    }

    /**
     * 将工单项分批并发请求匹配的需求，
     * 再把返回结果合并回对应的工单项。
     */
    private fun requestNeeds(list: MutableList<CECOrderOcrResultItem>?) {
        // Items are packed into request objects in list order, and each batch goes out as its own
        // concurrent call below.
        var batches = mutableListOf<CECOrderOcrNeedRequest>()
        var item = CECOrderOcrNeedRequest()
        list?.forEachIndexed { i, it ->
            val requestItem = CECOrderOcrNeedRequestItem(it.words, it.serialNum)
            item.needs.add(requestItem)
            if ((i != 0 && i % pageSize - 1 == 0) || i == list.size - 1) {
                batches.add(item)
                item = CECOrderOcrNeedRequest()
            }
        }
        launchWithContext(Dispatchers.Main,
            block = {
                val deferred = batches.map {
                    async {
                        repository.requestMatchNeeds(it)
                    }
                }
                val matches = mutableListOf<CECOrderOcrResultMatchNeed>()
                var isError = false
                awaitAll(*deferred.toTypedArray()).forEach { it ->
                    if (it != null && it.isSuccess) {
                        it.data?.apply {
                            matches.addAll(filterNotNull())
                        }
                    } else {
                        // A single null or unsuccessful batch response marks the whole load as
                        // failed, and all matches gathered so far are discarded.
                        isError = true
                    }
                }
                if (isError) {
                    stateLiveData.value = LoadState.FAIL
                } else {
                    // 按 serialNum 找到对应的工单项，把匹配结果放进去
                    for (match in matches) {
                        match.uuid = UUID.randomUUID().toString().replace("-", "")
                        // Example: similar 0.6 with threshold 0.8 flags an exception; a stdName
                        // that differs from name flags a wrong parts name, and the shown name
                        // falls back to name when stdName is empty.
                        match.isException = match.similar < match.threshold
                        match.isWrongPartsName = match.stdName != match.name
                        match.partsName = if (match.stdName.isNullOrEmpty()) match.name else match.stdName
                        // Matches with no serialNum, or with one that fits no item, are dropped; a
                        // match goes into both needs and originNeeds, so later filtering and
                        // restoring start from the full set.
                        val matchedItem = list?.find { match.serialNum != null && it.serialNum == match.serialNum }
                        matchedItem?.let {
                            it.needs.add(match)
                            it.originNeeds.add(match)
                        }
                    }
                    stateLiveData.value = LoadState.SUCCESS
                    ocrItemsLive.value = list
                    // list is the same object as ocrItems, so the rows are built from the merged
                    // items.
                    rebuildRows()
                }
            }
        )
    }

    /** 为每条工单项赋唯一 serialNum，并初始化 isMarkNeed，再按需计算序号。 */
    private fun prepareItems(list: MutableList<CECOrderOcrResultItem>) {
        list.forEachIndexed { i, it ->
            it.isMarkNeed = it.isNeed
            // Serial numbers are 1000 plus the position, so the third item gets 1002; they are the
            // key used by restoreItem, excludeItem and match merging.
            it.serialNum = i + 1000
        }
        assignIndexes(list)
    }

    private fun rebuildRows() {
        rows.clear()
        val initMatched = mutableListOf<OcrListItem>()
        ocrItems?.forEach {
            val row = OcrListItem(it)
            rows.add(row)
            if (it.isMarkNeed) initMatched.add(row)
        }
        // The emitted list holds only the marked items' rows, while rows keeps all of them.
        actionLive.value = OrderOcrListData(0, initMatched)
        updateCounts()
    }

    fun restoreItem(serialNum: Int) {
        val list = ocrItems ?: return
        val item = list.find { it.serialNum == serialNum } ?: return
        item.isMarkNeed = true
        // Restoring undoes every per-need deletion, not just the item's exclusion.
        item.originNeeds.forEach { it.isDelete = false }
        item.needs.clear()
        item.needs.addAll(item.originNeeds)
        assignIndexes(list) // 全量重排保证序号连续
        ocrItemsLive.value = list
        actionLive.value = OrderOcrListData(4, buildVisibleRows())
        updateCounts()
    }

    fun excludeItem(serialNum: Int) {
        val list = ocrItems ?: return
        val item = list.find { it.serialNum == serialNum } ?: return
        // originNeeds and their delete flags are kept, so restoreItem can reinstate them.
        item.isMarkNeed = false
        assignIndexes(list) // 全量重排保证序号连续
        ocrItemsLive.value = list
        actionLive.value = OrderOcrListData(5, buildVisibleRows())
        updateCounts()
    }

    fun writeOrderOcr(imgUrl: String) {
        // State stays INIT through the needs requests and only becomes SUCCESS once requestNeeds
        // has merged its results.
        stateLiveData.value = LoadState.INIT
        launchWithContext(Dispatchers.Main,
            block = {
                val request = CECOrderOcrWritingRequest()
                request.imageUrl = imgUrl
                (InquiryServiceDelegate.getInstance().getInquiryParamsLive().getValue() as CECInquiryParamsBean?)?.let {
                    // The scene is only set for accident inquiries; otherwise the request keeps
                    // its default.
                    if (it.isAccident) {
                        request.scene = "ACCIDENT_VEHICLE"
                    }
                }
                val obtainDataBean = repository.requestWritingItems(request)

                if (obtainDataBean != null && obtainDataBean.isSuccess) {
                    val data = obtainDataBean.data?.filterNotNull()?.toMutableList()

                    // Null entries are removed first, so a response made only of nulls is treated
                    // as empty.
                    if (data == null || data.isEmpty()) {
                        stateLiveData.value = LoadState.EMPTY
                    } else {
                        ocrItems = data
                        data.let { prepareItems(it) }
                        requestNeeds(data)
                    }
                } else {
                    stateLiveData.value = LoadState.FAIL
                }
            }
        )
    }

    /**
     * Counts each addType 1 row once and, for marked recognised items, each non-deleted need; the
     * filter does not affect the totals. Example: one addType 1 row and a marked item with three
     * needs, one deleted, give addCount 1 and ocrCount 2.
     */
    fun updateCounts() {
        val count = InquiryCount(0, 0)
        for (row in rows) {
            if (row.addType == 1) {
                count.addCount += 1
            } else {
                val result = row.orcResultItem
                if (result?.isMarkNeed == true) {
                    result.originNeeds?.forEach {
                        if (!it.isDelete) {
                            count.ocrCount += 1
                        }
                    }
                }
            }
        }
        countLive.value = count
    }

    /**
     * Marked items are numbered from 1 in list order with no gaps, and unmarked ones get null; for
     * example, marks true, false, true give 1, null, 2.
     */
    private fun assignIndexes(list: MutableList<CECOrderOcrResultItem>?) {
        var index = 1
        list?.forEach { item ->
            if (item.isMarkNeed) item.index = index++ else item.index = null
        }
    }

    fun getOcrItemsLive() = ocrItemsLive

    fun getActionLive() = actionLive

    /**
     * Exposes the mutable list itself, so changes made by callers affect later rebuilds and
     * counts.
     */
    fun getRows() = rows

    fun setFilterEnabled(filterEnabled: Boolean) {
        this.filterEnabled = filterEnabled
        // Passing true resets isShow on all rows before filtering.
        actionLive.value = OrderOcrListData(1, buildVisibleRows(true))
    }
}
