/*
 * Wraps three InquiryApi requests (a paged range query, a part-detail lookup and a VIN model-image
 * lookup); each request runs through SchedulerTransformer and delivers its result only to the
 * BaseHttpObserver the caller passes in.
 */
package inquiry5

import app.inquiry.api6.InquiryApi
import app.inquiry.model3.PartSearchItem
import app.inquiry.model3.CECCircleSelectBean as SelectBean
import app.inquiry.model3.SelectModelImgResponse
import app.inquiry.model3.CECCircleSelectParamBean as SelectParamBean
import app.net.callback.BaseHttpObserver
import app.network.ApiClient
import app.network.SchedulerTransformer

class InquiryRepository {

    var api: InquiryApi = ApiClient.getInstance().create(InquiryApi::class.java)

    fun queryRange(
        page: Int,
        pageSize: Int,
        param: SelectParamBean?,
        observer: BaseHttpObserver<SelectBean>
    ) {
        // A null param returns without sending a request or calling the observer, so the caller
        // must handle that case; InquiryViewModel.queryPartsList checks for null before calling.
        param ?: return
        api.getCircleSelectParts(pageSize = pageSize, pageNum = page, request = param)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun queryPartDetail(
        salesCenterCode: String?,
        productOECode: String?,
        observer: BaseHttpObserver<PartSearchItem>
    ) {
        // Either code being null likewise skips the request silently.
        salesCenterCode ?: return
        productOECode ?: return
        api.getBombPic(salesCenterCode, productOECode)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun queryByVin(vin: String, observer: BaseHttpObserver<SelectModelImgResponse>) {
        api.getModelImage(vin)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }
}
