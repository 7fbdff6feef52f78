/*
 * Each call hands the repository a request and an observer that writes the result into exactly one
 * LiveData, and the page observes those fields. Most calls go through LiveDataHttpObserver. The
 * VIN lookup uses its own observer so it can post the whole response. priceRefreshLiveData is
 * never set in this class; other code writes to it.
 */
package com.velrovex.inquiry.share.renriLix.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.net.callback.BaseHttpObserver
import app.net.callback.LiveDataHttpObserver
import app.network.response.BaseResponse
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.share.renriLix.bean.CarOptionsBean
import inquiry4.CarOwnerInquiry
import inquiry4.DraftInquiry
import inquiry4.InquiryForm
import renrilix.CarOwnerQuoteCallback
import renrilix.CarOwnerQuoteRepository
import java.util.ArrayList

/**
 * 车主报价：loads the maintenance options, a draft or a sent quote, the car models of a VIN, and
 * saves the form as a draft. Failures post null, which the page shows as its load-failed state.
 */
class CECCarOwnerQuoteViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Public var: any CarOwnerQuoteCallback assigned here before a load receives every later call.
     */
    var repository: CarOwnerQuoteCallback = CarOwnerQuoteRepository()

    val carOptionsLiveData = MutableLiveData<CarOptionsBean?>()
    val draftLiveData = MutableLiveData<DraftInquiry?>()
    val recordLiveData = MutableLiveData<CarOwnerInquiry?>()
    val saveLiveData = MutableLiveData<DraftInquiry?>()
    /**
     * Holds the whole response rather than just its list, or null after a failed lookup.
     */
    val vinBrandsLiveData = MutableLiveData<BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>?>()

    /**
     * Set whenever the list's prices, counts or parts change, so the price bar sums them again.
     */
    val priceRefreshLiveData = MutableLiveData<Boolean>()

    fun loadInitialData() {
        repository.onMaintainOptions(LiveDataHttpObserver<CarOptionsBean>(carOptionsLiveData))
    }

    fun loadDraft(draftId: String) {
        repository.onDraft(draftId, LiveDataHttpObserver<DraftInquiry>(draftLiveData))
    }

    fun loadRecord(carOwnerQuoteId: String) {
        repository.onCarOwnerQuoteDetail(carOwnerQuoteId, LiveDataHttpObserver<CarOwnerInquiry>(recordLiveData))
    }

    fun saveQuote(form: InquiryForm) {
        repository.onDraftSaved(form, LiveDataHttpObserver<DraftInquiry>(saveLiveData))
    }

    fun queryVinBrands(vin: String) {
        repository.onCarModels(vin, object : BaseHttpObserver<ArrayList<CECInquiryVINCarBrandBean>>() {
            override fun onData(
                response: BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>?,
                e: ArrayList<CECInquiryVINCarBrandBean>?,
            ) {
                // The whole response is stored, not the list e, so observers can read the
                // response's other fields as well.
                vinBrandsLiveData.value = response
            }

            override fun handleError(
                exception: BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>?,
                errorCode: Int,
                errorMessage: String?,
            ) {
                // The base error handling runs first. Posting null afterwards lets the observer
                // tell a failure apart from a response.
                super.handleError(exception, errorCode, errorMessage)
                vinBrandsLiveData.value = null
            }
        })
    }
}
