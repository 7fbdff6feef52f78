package quotation.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.feedback.model.CECInquiryStoresInfoV3Bean as InquiryStoresInfo
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.QuotationNeeds
import app.feedback.model.QuotationSelectItem
import app.filter.Filter2
import app.filter.KeyedListener
import app.inquiry.model2.InvoiceSelectionState
import app.quotation.QuoteProcessor
import app.quotation6.OrderedFilter
import com.google.gson.JsonObject
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsResBean
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECOeOfStoreBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.bean.CECSubLayerV3Bean

/**
 * Holds one inquiry's V3 quotation tree (needs, decode results, layers, sub-layers, quotes), links
 * it to the quoting stores, and publishes the filtered and sorted quotation list, the store list,
 * the need index and the selected quotes.
 */
open class QuotationListManager {

    var inquiry: InquiryBasicInfo? = null
    var quotationResult: QuotationNeeds? = null
    var storeInfos: InquiryStoresInfo? = null
    var storeMap: Map<String?, CECInquiryStoreInfoV3Bean>? = null
    /** The invoice choice, kept on the inquiry (the needs' paramsHolder), where the rows and the filter bar read it. */
    var invoiceMode: Boolean
        get() = inquiry?.isOpenInvoice ?: false
        set(value) { inquiry?.isOpenInvoice = value }
    var recommendations: List<Any>? = null

    /** Every quote of the tree by its quotation product id. */
    val quoteItemMap = HashMap<String?, CECBaseQuotationV3Bean>()

    val quotationLiveData = MutableLiveData<ArrayList<CECBaseQuotationV3Bean?>>()
    val storeLiveData = MutableLiveData<ArrayList<CECBaseQuotationV3Bean?>>()
    val accessLiveData = MutableLiveData<List<CECDecodeResultV3Bean>>()
    val selectedLiveData = MutableLiveData<ArrayList<CECQuoteItemV3Bean>>()

    /** Filters by key; an item any filter matches is left out of the list. */
    private val filters = LinkedHashMap<Int, Filter2<CECBaseQuotationV3Bean>>()
    private var sorter: KeyedListener<MutableList<CECSubLayerV3Bean>>? = null

    val isQuoteMapEmpty: Boolean
        get() = quoteItemMap.isEmpty()

    /** Quality ids of the quality filter in force, empty without one. */
    var checkedQualityIds: List<String> = emptyList()

    open fun initData(
        inquiryEntity: InquiryBasicInfo?,
        needs: QuotationNeeds?,
        inquiryStoresInfo: InquiryStoresInfo?,
        list: List<Any>?
    ) {
        inquiry = inquiryEntity
        quotationResult = needs
        storeInfos = inquiryStoresInfo
        recommendations = list
        storeMap = inquiryStoresInfo?.inquiryStoreInfos?.associateBy { it.storeId }
        linkQuotationTree()
        needs?.paramsHolder = inquiryEntity
        postQuotationUpdate()
    }

    /** Sets the parent links of the tree and collects the quotes by id and per sub-layer. */
    fun linkQuotationTree() {
        quoteItemMap.clear()
        quotationResult?.userNeeds?.forEach { need ->
            need.parent = quotationResult
            need.decodeResults?.forEach { decode ->
                decode.parent = need
                decode.layers?.forEach { layer ->
                    layer.parent = decode
                    layer.subLayersNew?.forEach { subLayer ->
                        subLayer.parent = layer
                        val quotes = mutableListOf<CECQuoteItemV3Bean>()
                        subLayer.storeLayers?.forEach { storeLayer ->
                            storeLayer.storeInfo = storeMap?.get(storeLayer.storeId)
                            storeLayer.quoteItems?.forEach { quote ->
                                quote.parent = subLayer
                                quote.decodeResult = decode
                                quote.quotationResult = quotationResult
                                quote.storeInfo = storeMap?.get(quote.storeId)
                                quoteItemMap[quote.quotationProductId] = quote
                                quotes.add(quote)
                            }
                        }
                        subLayer.quoteItems = quotes
                    }
                }
            }
        }
    }

    private fun allQuotes(): List<CECQuoteItemV3Bean> = quoteItemMap.values.filterIsInstance<CECQuoteItemV3Bean>()

    private fun isFiltered(item: CECBaseQuotationV3Bean): Boolean = filters.values.any { it.matches(item) }

    fun addFilter(filter: Filter2<CECBaseQuotationV3Bean>) {
        filters[filter.key] = filter
        postQuotationUpdate()
    }

    fun removeFilter(key: Int) {
        if (filters.remove(key) != null) {
            postQuotationUpdate()
        }
    }

    fun setSorter(sorter: KeyedListener<MutableList<CECSubLayerV3Bean>>) {
        this.sorter = sorter
        postQuotationUpdate()
    }

    /** Rebuilds and posts the quotation list, the store list, the need index and the selection. */
    fun postQuotationUpdate() {
        val list = ArrayList<CECBaseQuotationV3Bean?>()
        val index = ArrayList<CECDecodeResultV3Bean>()
        quotationResult?.userNeeds?.forEachIndexed { needIndex, need ->
            need.decodeResults?.forEach { decode ->
                if (!isFiltered(decode)) {
                    decode.viewType = VIEW_TYPE_DECODE
                    decode.serial = needIndex + 1
                    decode.oeQuoteCount = 0
                    list.add(decode)
                    index.add(decode)
                    decode.layers?.forEach { layer ->
                        val subLayers = layer.subLayersNew?.toMutableList() ?: mutableListOf()
                        sorter?.handle(subLayers, false)
                        subLayers.forEach { subLayer ->
                            val quotes = subLayer.quoteItems.filter { !isFiltered(it) }
                            decode.oeQuoteCount += quotes.size
                            if (quotes.isNotEmpty()) {
                                quotes.forEach { it.viewType = VIEW_TYPE_QUOTE }
                                list.addAll(quotes)
                            }
                        }
                    }
                }
            }
        }
        // The list adapter draws its last position as the bottom row, so a filled list ends with one.
        if (list.isNotEmpty()) list.add(CECBaseQuotationV3Bean())
        quotationLiveData.postValue(list)
        accessLiveData.postValue(index)
        storeLiveData.postValue(buildStoreList())
        selectedLiveData.postValue(ArrayList(allQuotes().filter { it.qss.selected }))
    }

    private fun buildStoreList(): ArrayList<CECBaseQuotationV3Bean?> {
        val list = ArrayList<CECBaseQuotationV3Bean?>()
        storeInfos?.inquiryStoreInfos?.forEach { store ->
            val quotes = getQuotesOfStore(store).filter { !isFiltered(it) }
            if (quotes.isNotEmpty() && !isFiltered(store)) {
                store.viewType = VIEW_TYPE_STORE
                list.add(store)
                // Under its store, each decoded part is one row holding that store's quotes for it.
                quotes.groupBy { it.decodeResult }.forEach { (decode, oeQuotes) ->
                    list.add(CECOeOfStoreBean().apply {
                        oe = decode
                        need = decode?.parent
                        storeBean = store
                        quoteItems = oeQuotes
                        viewType = VIEW_TYPE_OE_OF_STORE
                    })
                }
            }
        }
        return list
    }

    fun getQuotesOfStore(store: CECInquiryStoreInfoV3Bean?): List<CECQuoteItemV3Bean> {
        if (store == null) return emptyList()
        return allQuotes().filter { it.storeId == store.storeId }
    }

    fun isFilteredStoreListEmpty(): Boolean = buildStoreList().isEmpty()

    /** Takes each quote's facility from its default stock entry. */
    fun updateFacilityIds(quotes: List<CECQuoteItemV3Bean>) {
        quotes.forEach { quote ->
            quote.facilityId = quote.stockInfo?.getOrNull(quote.defaultStockIndex)?.facilityId
        }
    }

    /** Puts the merged label reply on the quotes: invoice entries and non-invoice entries apart. */
    fun applyTmsLabels(labels: CECTmsLabelsResBean) {
        val invoice = labels.productsInfo?.filter { it.openInvoice }
        val noInvoice = labels.productsInfo?.filter { !it.openInvoice }
        QuoteProcessor.applyInvoiceTms(CECTmsLabelsResBean(invoice), CECTmsLabelsResBean(noInvoice), allQuotes())
        postQuotationUpdate()
    }

    /** The changed quotes of the selection state, by quote id. */
    fun syncQuotationResult(state: InvoiceSelectionState): HashMap<String, CECQuoteResultsBaseBean> {
        invoiceMode = state.isOpenInvoice
        // The bought box: while checked, quotes already ordered are left out of the list.
        if (state.isPurchased != filters.containsKey(BOUGHT_FILTER)) {
            if (state.isPurchased) addFilter(OrderedFilter(true, BOUGHT_FILTER)) else removeFilter(BOUGHT_FILTER)
        }
        return HashMap(state.selectChangeList)
    }

    /** Clears the selection of every quote. */
    fun updateStoreSelectionState() {
        allQuotes().forEach { it.qss.selected = false }
        postQuotationUpdate()
    }

    /**
     * Selects (or, with [first] false, deselects) the quotes; a quote out of stock is not selected.
     * [callback] gets the quotes whose state changed.
     */
    fun checkStockAndSelect(
        context: Context,
        selectType: String,
        first: Boolean,
        quotes: ArrayList<CECQuoteItemV3Bean>,
        callback: (ArrayList<CECQuoteItemV3Bean>?) -> Unit
    ) {
        val changed = ArrayList<CECQuoteItemV3Bean>()
        quotes.forEach { quote ->
            val select = first && !quote.isOutOfStock()
            if (quote.qss.selected != select) {
                quote.qss.selected = select
                changed.add(quote)
            }
        }
        postQuotationUpdate()
        callback(changed)
    }

    fun toSelectedQuoteInfos(quotes: List<CECQuoteItemV3Bean>): List<QuotationSelectItem> =
        quotes.mapIndexed { index, quote ->
            QuotationSelectItem(
                quote.quotationProductId ?: "",
                quote.quotationResult?.resultPath ?: "",
                quote.decodeResult?.decodeResultId ?: "",
                quote.storeId ?: "",
                quote.storeName ?: "",
                null,
                null,
                index
            )
        }

    fun buildTrackParams(pageCode: Int): JsonObject = JsonObject().apply {
        addProperty("inquiryId", inquiry?.inquiryId)
        addProperty("pageCode", pageCode)
    }

    fun buildTrackParamsForItems(pageCode: Int, quotes: List<CECQuoteItemV3Bean>): JsonObject =
        buildTrackParams(pageCode).apply {
            addProperty("quoteIds", quotes.joinToString(",") { it.quotationProductId ?: "" })
        }

    fun buildItemTrackParams(quote: CECQuoteItemV3Bean): JsonObject = JsonObject().apply {
        addProperty("inquiryId", inquiry?.inquiryId)
        addProperty("quoteId", quote.quotationProductId)
        addProperty("storeId", quote.storeId)
        addProperty("decodeResultId", quote.decodeResult?.decodeResultId)
    }

    /** The item's track params plus what was clicked (IMG, VIDEO, 3D). */
    fun buildClickTrackParams(clickType: String, quote: CECQuoteItemV3Bean): JsonObject =
        buildItemTrackParams(quote).apply { addProperty("clickType", clickType) }

    companion object {
        const val BOUGHT_FILTER = 4102
        const val VIEW_TYPE_STORE = 1
        const val VIEW_TYPE_DECODE = 0x10003
        const val VIEW_TYPE_QUOTE = 0x10007
        const val VIEW_TYPE_OE_OF_STORE = 0x10002
    }
}
