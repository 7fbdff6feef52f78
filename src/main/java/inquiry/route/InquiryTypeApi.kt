package inquiry.route

import app.network.response.BaseResponse

import com.velrovex.platform.inquiryroute.InquiryTypeResult

import io.reactivex.Observable as m_2

import retrofit2.http.GET as f_2
import retrofit2.http.Path as s_2

// 查询询价单的类型
interface InquiryTypeApi {

    /**
     * The response's isSimpleQuotation decides which result page the router opens.
     */
    @f_2("/simple_inquiry/{inquiryId}/type")
    fun fetchInquiryType(@s_2("inquiryId") inquiryId: String): m_2<BaseResponse<InquiryTypeResult>>
}
