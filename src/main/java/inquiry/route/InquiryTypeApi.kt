/*
 * Retrofit interface with one GET that fetches an inquiry's type, emitted as an Observable of the
 * wrapped result.
 */
package inquiry.route

import app.network.response.BaseResponse

import com.velrovex.platform.inquiryroute.InquiryTypeResult

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

// 查询询价单的类型
interface InquiryTypeApi {

    @GET("/simple_inquiry/{inquiryId}/type")
    fun fetchInquiryType(@Path("inquiryId") inquiryId: String): Observable<BaseResponse<InquiryTypeResult>>
}
