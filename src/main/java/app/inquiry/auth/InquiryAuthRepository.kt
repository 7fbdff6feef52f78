/*
 * Wraps the InquiryApi service created from ApiClient. Two calls push their results to a
 * BaseHttpObserver, and two suspend calls return the BaseResponse directly so the caller can check
 * it.
 */
package app.inquiry.auth

import api.InquiryApi
import app.inquiry.model.AddressBean
import app.net.callback.BaseHttpObserver
import app.net.ext.execute
import app.network.ApiClient
import app.network.SchedulerTransformer
import app.network.response.BaseResponse
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean

class InquiryAuthRepository {

    private val api = ApiClient.instanceLazy.create(InquiryApi::class.java)

    /**
     * Applies SchedulerTransformer before subscribing, so the callback receives the result through
     * that Rx chain.
     */
    fun fetchCertificationInfo(callback: BaseHttpObserver<CompanyCertificationInfoBean>) {
        api.loadCompanyCertificationInfo()
            .compose(SchedulerTransformer())
            .subscribe(callback)
    }

    /**
     * Returns the response unchanged, and success and data are checked by the caller.
     */
    suspend fun loadCertificationInfo(): BaseResponse<CompanyCertificationInfoBean> {
        return api.loadCompanyCertificationInfoAsync()
    }

    suspend fun loadInquiryTimes(dataKey: String): BaseResponse<CECInquiryTimesBean> {
        return api.fetchUnauthorizedUseTimes(dataKey)
    }

    fun fetchUnverifiedTimes(callback: BaseHttpObserver<AddressBean>) {
        api.loadAddress().execute(callback)
    }
}
