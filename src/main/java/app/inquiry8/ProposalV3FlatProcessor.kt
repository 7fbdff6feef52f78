/*
 * Flattens a quotation needs tree into lookups for proposal screens. initData runs first: it
 * stores the inquiry, needs and store infos, indexes stores by id, links the tree, sets invoice
 * mode, fills decodeResultMap and sets the inquiry quantity. quoteMap and qssMap are rebuilt from
 * quoteItemMap on every read. getQuoteItems and getDecodeResult both read decodeResultMap, which
 * initData fills.
 */
package app.inquiry8

import app.feedback.model.InquiryBasicInfo
import app.feedback.model.CECInquiryStoresInfoV3Bean as InquiryStoresInfo
import app.feedback.model.QuotationNeeds
import app.feedback.model.QuotationProductState
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import quotation.list.QuotationListManager

class ProposalV3FlatProcessor:QuotationListManager() {

    /**
     * Decode results keyed by id. A later result with the same id replaces the earlier one, and a
     * null id is kept as a key.
     */
    val decodeResultMap = hashMapOf<String?,CECDecodeResultV3Bean>()

    /** The tree's quotes by quotation product id (QuoteSelector's and the proposal list's lookup). */
    val quoteMap: HashMap<String, CECQuoteItemV3Bean>
        get() = HashMap<String, CECQuoteItemV3Bean>().also { map ->
            quoteItemMap.values.filterIsInstance<CECQuoteItemV3Bean>().forEach { map[it.quotationProductId ?: ""] = it }
        }

    /** The selection state of each selected quote, by its decode result id (one selection per decode result). */
    val qssMap: HashMap<String, QuotationProductState>
        get() = HashMap<String, QuotationProductState>().also { map ->
            quoteMap.values.filter { it.qss.selected }.forEach { map[it.decodeResult?.decodeResultId ?: ""] = it.qss }
        }

    override fun initData(
        inquiryEntity: InquiryBasicInfo?,
        needs: QuotationNeeds?,
        inquiryStoresInfo: InquiryStoresInfo?,
        list: List<Any>?
    ) {
        this.inquiry = inquiryEntity
        needs?.resultPath = "/inquiry/salesAssociate"
        this.quotationResult = needs
        this.storeInfos = inquiryStoresInfo
        // 1.数据结构处理整合
        val inquiryStoreInfos = storeInfos
        // associateBy keeps the last store for a duplicate storeId. storeMap is null when there
        // are no store infos.
        this.storeMap = inquiryStoreInfos?.inquiryStoreInfos?.associateBy { it.storeId }

        // 2. QuotationNeeds 内部数据构建树状
        linkQuotationTree()
        // 3. 初始化并调用计算开票信息
        invoiceMode = inquiryEntity?.isOpenInvoice?:false
        inquiryEntity?.isPicked= invoiceMode
        needs?.paramsHolder = inquiry
        // 4. 初始化配方map
        var count=0
        needs?.userNeeds?.forEach {
            // 没有解码结果时按1条计
            val size = it.decodeResults?.size ?: 0
            // Each need adds its decode result count, or 1 when it has none or a null list. For
            // example, needs with 3, 0 and null results give 3+1+1=5. With null needs or userNeeds
            // the count stays 0.
            count += if (size == 0) 1 else size
            it.decodeResults?.forEach {decodeResultV3Bean ->
                decodeResultMap[decodeResultV3Bean.decodeResultId] =decodeResultV3Bean
            }
        }

        inquiry?.quantity=count
    }

    /**
     * Returns quotes for display, each tagged with the same viewType and with any non-null
     * recommendQuoteOfStore cleared. Expanded mode returns only the quote stored under id in
     * quoteItemMap, or an empty list. Otherwise it walks every quote under the decode result's
     * layers and orders them: quotes matching id first, then quotes from storeId, then all others.
     * An unknown decodeResultId gives an empty list.
     */
    fun getQuoteItems(
        decodeResultId: String,
        id: String?,
        storeId: String?,
        isRecommend: Boolean,
        isExpanded: Boolean
    ): ArrayList<CECQuoteItemV3Bean> {

        val viewType=65543
        if(isExpanded){
            val resultList = arrayListOf<CECQuoteItemV3Bean>()
            val cecQuoteItemV3Bean = quoteItemMap[id] as CECQuoteItemV3Bean?
            cecQuoteItemV3Bean?.let {
                it.viewType=viewType
                if (it.recommendQuoteOfStore != null) it.recommendQuoteOfStore = emptyList()
                resultList.add(cecQuoteItemV3Bean)
            }
            return resultList

        }else{
            val resultList = arrayListOf<CECQuoteItemV3Bean>()
            val storeList = arrayListOf<CECQuoteItemV3Bean>()
            val regionList = arrayListOf<CECQuoteItemV3Bean>()
            val decodeResult = decodeResultMap[decodeResultId]
             decodeResult?.layers?.forEach {cecHeaderLayerV3Bean ->
                     cecHeaderLayerV3Bean.subLayersNew?.forEach{ layer ->
                     layer.storeLayers?.forEach { storeLayer ->
                         storeLayer.quoteItems?.forEach { cecQuoteItemV3Bean ->
                             cecQuoteItemV3Bean.apply {
                                 this.viewType=viewType
                                 if (this.recommendQuoteOfStore != null) this.recommendQuoteOfStore = emptyList()
                             }
                             // Matching id takes priority, so a storeId quote with that id lands
                             // in the first group. When isRecommend is true, every non-matching
                             // quote goes to regionList.
                             if(cecQuoteItemV3Bean.quotationProductId==id){
                                 resultList.add(cecQuoteItemV3Bean)
                             }else if(!isRecommend&&cecQuoteItemV3Bean.storeId==storeId){
                                 storeList.add(cecQuoteItemV3Bean)
                             }else{
                                 regionList.add(cecQuoteItemV3Bean)
                             }
                         }
                     }
                 }
            }



            // 首先合并所有符合条件的数据
            resultList.addAll(storeList)
            resultList.addAll(regionList)
           return  resultList
        }
    }

    fun getDecodeResult(decodeResultId: String): CECDecodeResultV3Bean? {
        return decodeResultMap[decodeResultId]
    }


}
