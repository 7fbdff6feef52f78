/*
 * Wraps InquiryApi calls so each request runs through SchedulerTransformer and reports only to the
 * observer the caller passes in; nothing is returned. fetchDetail and queryVinInfo return early on
 * null input, and then the observer gets no callback at all.
 */
package app.inquiry6

import app.inquiry.api6.InquiryApi
import app.inquiry.model3.InquiryPriceRequest
import app.inquiry.model3.InquiryPriceResponse
import app.inquiry.model3.PartSearchItem
import app.inquiry.model3.CECCircleSelectBean as SelectBean
import app.inquiry.model3.CECCircleSelectParamBean as SelectParamBean
import app.net.callback.BaseHttpObserver
import app.network.ApiClient
import app.network.SchedulerTransformer

class InquiryApiClient {

    /**
     * Built once when the client is constructed; every method below sends its request through it.
     */
    private var api = ApiClient.instanceLazy.create(InquiryApi::class.java)

    fun fetchDetail(
        type: Int,
        id: Int,
        param: SelectParamBean?,
        observer: BaseHttpObserver<SelectBean>
    ) {
        if (param == null) {
            return
        }

        // The arguments go to getCircleSelectParts as id then type, the reverse of this method's
        // parameter order.
        api.getCircleSelectParts(id, type, param)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun queryVinInfo(vinPhoto: String?, vin2: String?, observer: BaseHttpObserver<PartSearchItem>) {
        // Both values are required; if either is null, no request is made.
        if (vinPhoto == null || vin2 == null) {
            return
        }

        api.getBombPic(vinPhoto, vin2)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun submitInquiry(
        body: InquiryPriceRequest,
        observer: BaseHttpObserver<InquiryPriceResponse>
    ) {
        api.inquiryPrice(body)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun updateInquiry(
        inquiryId: String,
        body: InquiryPriceRequest,
        observer: BaseHttpObserver<InquiryPriceResponse>
    ) {
        // Same flow as submitInquiry, except inquiryId is also sent to addInquiryPrice.
        api.addInquiryPrice(inquiryId, body)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }
}
