/*
 * Declares one method for each car-owner quote request, matching CarOwnerQuoteApi's endpoints.
 * Each method takes that request's inputs plus a BaseHttpObserver typed to the payload it will
 * receive.
 */
package renrilix

import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.share.renriLix.bean.CarOptionsBean
import app.net.callback.BaseHttpObserver
import inquiry4.CarOwnerInquiry
import inquiry4.DraftInquiry
import inquiry4.InquiryForm
import java.util.ArrayList

/**
 * 车主询价模块请求接口
 */
interface CarOwnerQuoteCallback {

    fun onCarModels(vin: String, observer: BaseHttpObserver<ArrayList<CECInquiryVINCarBrandBean>>)

    fun onDraft(draftId: String, observer: BaseHttpObserver<DraftInquiry>)

    fun onDraftSaved(form: InquiryForm, observer: BaseHttpObserver<DraftInquiry>)

    fun onCarOwnerQuoteDetail(carOwnerQuoteId: String, observer: BaseHttpObserver<CarOwnerInquiry>)

    fun onMaintainOptions(observer: BaseHttpObserver<CarOptionsBean>)

}
