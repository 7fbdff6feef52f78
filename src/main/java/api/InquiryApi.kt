/*
 * Retrofit GET declarations for the inquiry feature, each wrapping its result in BaseResponse. The
 * Observable methods give an RxJava stream that sends the request when subscribed, while the
 * suspend methods must be called from a coroutine. The company certification path has both forms.
 */
package api

import app.inquiry.model.AddressBean
import app.network.response.BaseResponse
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface InquiryApi {
    /**
     * Same path as loadCompanyCertificationInfoAsync; this variant returns Observable instead of
     * suspending.
     */
    @GET("/agreements/company_certification_info")
    fun loadCompanyCertificationInfo(): Observable<BaseResponse<CompanyCertificationInfoBean>>

    @GET("/address/address")
    fun loadAddress(): Observable<BaseResponse<AddressBean>>

    /**
     * 获取未认证账户的剩余可使用次数
     */
    @GET("/aggregate/unauthorized/use_times")
    suspend fun fetchUnauthorizedUseTimes(@Query("key") key: String): BaseResponse<CECInquiryTimesBean>

    //认证客户认证信息
    @GET(value = "/agreements/company_certification_info")
    suspend fun loadCompanyCertificationInfoAsync(): BaseResponse<CompanyCertificationInfoBean>

}
