/*
 * Loads a proposal by running four RxJava loads in parallel, then initializes the quotation
 * processor from the LiveData they fill. On success the state becomes SUCCESS, the optional
 * proposalView is bound to the processor, and a refresh and status update follow. On any error the
 * state becomes EMPTY. createService supplies the ProposalV3FlatProcessor that onComplete casts
 * inquiryService to.
 */
package app.inquiry8

import android.app.Application
import app.base.viewmodel.LoadState
import inquiry3.InquiryViewModel as BaseInquiryViewModel
import app.inquiry4.QuotationCartViewModel
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import quotation.list.QuotationListManager

class InquiryViewModel(application: Application) :BaseInquiryViewModel(application) {

    var proposalView: QuotationCartViewModel?=null

    fun loadProposal(processKey: String?, ticketId: String?) {
        // If either id is null the method returns before LOADING is set, so nothing loads and the
        // state is left unchanged.
        if (ticketId == null) return
        if (processKey== null) return
        stateLiveData.value = LoadState.LOADING
        val inquiryDetail = Completable.create { emitter ->
            loadInquiryDetail(ticketId, emitter)
        }
        val storeInfos = Completable.create { emitter ->
            loadDecodeResults(ticketId, emitter)
        }
        val quotationNeeds = Completable.create { emitter ->
            loadLayerData(ticketId, emitter)
        }
        val quotationDetails = Completable.create { emitter ->
            val view = proposalView
            // With no proposalView attached, this source completes at once so the merge can still
            // finish without quotation details.
            if (view == null) emitter.onComplete() else view.fetchQuotation(processKey, emitter)
        }
        // mergeArray subscribes to all four sources together. onComplete runs only after every one
        // of them completes, and the first error goes to onError instead.
        Completable.mergeArray(inquiryDetail, storeInfos, quotationNeeds,quotationDetails)
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {
                    inquiryService.initData(
                        inquiryLiveData.value, needsLiveData.value, storeInfoLiveData.value,
                        decodeLiveData.value?.recommendations
                    )

                    stateLiveData.value = LoadState.SUCCESS
                    proposalView?.bindProcessor(inquiryService as ProposalV3FlatProcessor,this@InquiryViewModel)
                    refreshAfterChange(50)
                    updateStatus(ticketId,5)
                }

                override fun onError(e: Throwable) {
                    stateLiveData.value = LoadState.EMPTY
                }
            })
    }



    override fun createService(): QuotationListManager {
        return ProposalV3FlatProcessor()
    }

}
