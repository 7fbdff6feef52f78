/*
 * Loads a quotation detail from the inquiry repository, converts it into compare items and a
 * filter state off the main thread, and publishes them through LiveData fields for the screen to
 * observe. A failed request or null data ends as FAIL. No quoted stores or an empty filtered store
 * list ends as EMPTY. Otherwise the load ends as SUCCESS and posts stores, compare items, counts
 * and the filter state. The filter state's selection listener later reads the quotation LiveData,
 * so quotation is posted before that listener is attached. loadStoreInquiry separately fetches
 * store phone info into storeInquiry.
 */
package app.compare

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.compare2.CompareItem
import app.compare2.PriceStoreItem
import app.compare2.QuoteChildItem
import app.feedback.model.StorePhoneBean
import app.image3.ComparePriceState
import app.image3.QuoteConverter
import app.inquiry.nav.QuotationRequestBuilder
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import app.quotation.view.InquiryRepository
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompareViewModel(application: Application) : BaseViewModel(application) {

    private val repository = InquiryRepository()

    // 对比数据
    val stores = MutableLiveData<ArrayList<CompareItem>?>()
    val storeCount: MutableLiveData<Int> = MutableLiveData<Int>()
    val compareResult: MutableLiveData<ComparePriceState> = MutableLiveData<ComparePriceState>()
    val quotation: MutableLiveData<CECSupplierQuotationBean> =
        MutableLiveData<CECSupplierQuotationBean>()
    val quoteItems: MutableLiveData<List<QuoteChildItem>> =
        MutableLiveData<List<QuoteChildItem>>()
    val compareItems: MutableLiveData<List<PriceStoreItem>> =
        MutableLiveData<List<PriceStoreItem>>()
    val searchCount: MutableLiveData<Int> = MutableLiveData<Int>()
    val storeInquiry = MutableLiveData<StorePhoneBean?>()

    /**
     * Exposes the base class's load state so observers can tell FAIL, EMPTY and SUCCESS apart.
     */
    fun getLoadState(): MutableLiveData<LoadState?> = stateLiveData

    /**
     * 加载当前比价详情
     * @param id
     * @param isAccident
     */
    fun loadDetail(id: String?, isAccident: Boolean) {
        // A null id is sent as an empty string rather than rejected.
        repository.getInquiryDetail(id.orEmpty())
            .subscribe(object : BaseHttpObserver<CECSupplierQuotationBean>() {
                override fun handleError(
                    baseResponse: BaseResponse<CECSupplierQuotationBean>,
                    errorCode: Int,
                    message: String
                ) {
                    super.handleError(baseResponse, errorCode, message)
                    stateLiveData.value = LoadState.FAIL
                    // Clearing stores lets observers drop any list from an earlier load.
                    stores.value = null
                }

                override fun onData(
                    baseResponse: BaseResponse<CECSupplierQuotationBean>,
                    data: CECSupplierQuotationBean?
                ) {
                    super.onData(baseResponse, data)
                    // Conversion runs on Dispatchers.IO inside GlobalScope, so every LiveData
                    // update in this block uses postValue rather than setValue.
                    GlobalScope.launch {
                        withContext(Dispatchers.IO) {
                            data?.run {
                                // No quoted stores at all ends the load as EMPTY before any other
                                // field is posted.
                                if (quoteStores.isNullOrEmpty()) {
                                    stateLiveData.postValue(LoadState.EMPTY)
                                    return@withContext
                                }
                                quotation.postValue(data)
                                // The converter receives the inverted accident flag.
                                val compareItems = QuoteConverter.buildCompareItems(data, !isAccident)
                                val state: ComparePriceState =
                                    QuoteConverter.buildFilterResult(compareItems)

                                //配件商
                                storeCount.postValue(if (isAccident) state.storeList.size + 1 else state.storeList.size + 1 + 1)

                                if (state.storeList.isNullOrEmpty()) {
                                    stateLiveData.postValue(LoadState.EMPTY)
                                    return@withContext
                                }

                                stateLiveData.postValue(LoadState.SUCCESS)
                                // The qualified name targets the LiveData field, because the local
                                // val compareItems shadows it here.
                                this@CompareViewModel.compareItems.postValue(state.storeList)
                                stores.postValue(compareItems)
                                compareResult.postValue(state)
                                // Each selection change re-applies store promotions to the
                                // selected items, then publishes the list.
                                state.setSelectionListener(object : ComparePriceState.SelectionListener {
                                    override fun onChanged(selectList: List<QuoteChildItem>) {
                                        for (childItem in selectList) {
                                            // quotation.value only holds what has already been
                                            // delivered on the main thread. If the earlier
                                            // postValue has not landed yet, storeQuotes is null
                                            // here.
                                            val localQuotation = quotation.value
                                            val storeQuotes = localQuotation?.quoteStores
                                            //处理配件商优惠问题
                                            val quoteResults = CECQuotationResultBean.QuoteResults()
                                            // A fresh QuoteResults is filled from the child's
                                            // origin data for the promotion lookup.
                                            quoteResults.copyFromStoreQuoteResult(childItem.originData)
                                            val promotions =
                                                QuotationRequestBuilder.applyStorePromotions(
                                                    storeQuotes,
                                                    quoteResults
                                                )
                                            // Only a non-empty promotion string overwrites the
                                            // child's promotions. An empty result keeps whatever
                                            // the child already had.
                                            if (StringUtils3.isNotEmpty(promotions)) {
                                                childItem.originData?.promotions = promotions
                                            }
                                        }
                                        // Observers receive the same list instance that was
                                        // changed in place above.
                                        quoteItems.postValue(selectList)
                                    }

                                })
                                return@withContext
                            }

                            // Reached only when data is null, because every path through the run
                            // block returns.
                            if (data == null) {
                                stores.postValue(null)
                                stateLiveData.postValue(LoadState.FAIL)
                            }

                        }
                    }
                }

            })
    }

    /**
     * Fetches contact info for one store. A failure and a null body both leave storeInquiry at
     * null.
     */
    fun loadStoreInquiry(storeId: String) {
        repository.getStorePhone(storeId)
            .subscribe(object : BaseHttpObserver<StorePhoneBean>() {
                override fun handleError(
                    baseResponse: BaseResponse<StorePhoneBean>,
                    errorCode: Int,
                    message: String
                ) {
                    super.handleError(baseResponse, errorCode, message)
                    storeInquiry.setValue(null)
                }

                override fun onData(
                    baseResponse: BaseResponse<StorePhoneBean>,
                    data: StorePhoneBean?
                ) {
                    super.onData(baseResponse, data)
                    storeInquiry.setValue(data)
                }
            })
    }


}
