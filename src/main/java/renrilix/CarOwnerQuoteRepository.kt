/*
 * Implements CarOwnerQuoteCallback by sending each request through one CarOwnerQuoteApi proxy. The
 * requests are car models by VIN, fetching a draft, saving a draft, a car owner quote's detail,
 * and the maintenance options. Each method builds its call, applies SchedulerTransformer and
 * subscribes the caller's observer, which gets the parsed response or the error. The repository
 * keeps no state besides the proxy, and it caches no results between calls.
 */
package renrilix

import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.share.renriLix.bean.CarOptionsBean
import app.net.callback.BaseHttpObserver
import app.network.ApiClient
import app.network.SchedulerTransformer
import inquiry4.CarOwnerInquiry
import inquiry4.DraftInquiry
import inquiry4.InquiryForm
import java.util.ArrayList

/**
 * 车主询价模块请求：each call issues one CarOwnerQuoteApi request and hands its result to the
 * given observer on the main thread.
 */
class CarOwnerQuoteRepository : CarOwnerQuoteCallback {

    /**
     * Created once per repository instance, and shared by all five methods.
     */
    private val api: CarOwnerQuoteApi = ApiClient.getInstance().create(CarOwnerQuoteApi::class.java)

    override fun onCarModels(vin: String, observer: BaseHttpObserver<ArrayList<CECInquiryVINCarBrandBean>>) {
        api.getCarModels(vin).compose(SchedulerTransformer()).subscribe(observer)
    }

    override fun onDraft(draftId: String, observer: BaseHttpObserver<DraftInquiry>) {
        api.getDraft(draftId).compose(SchedulerTransformer()).subscribe(observer)
    }

    /**
     * Sends the whole form and gives the observer the DraftInquiry from the response.
     */
    override fun onDraftSaved(form: InquiryForm, observer: BaseHttpObserver<DraftInquiry>) {
        api.saveDraft(form).compose(SchedulerTransformer()).subscribe(observer)
    }

    override fun onCarOwnerQuoteDetail(carOwnerQuoteId: String, observer: BaseHttpObserver<CarOwnerInquiry>) {
        api.getCarOwnerQuoteDetail(carOwnerQuoteId).compose(SchedulerTransformer()).subscribe(observer)
    }

    override fun onMaintainOptions(observer: BaseHttpObserver<CarOptionsBean>) {
        api.getMaintainOptions().compose(SchedulerTransformer()).subscribe(observer)
    }
}
