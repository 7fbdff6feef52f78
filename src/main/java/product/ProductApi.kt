package product

import app.network.response.BaseResponse
import app.quote.model.SuiteDetailInfoResult
import app.quote.model.SuiteInfoRequest
import io.reactivex.Observable as m_2
import retrofit2.http.Body as a_2
import retrofit2.http.POST as o_2

interface ProductApi {
    /**
     * The body is a SuiteInfoRequest; the result wraps SuiteDetailInfoResult in BaseResponse.
     */
    @o_2("/products/suites")
    fun querySuites(@a_2 body: SuiteInfoRequest): m_2<BaseResponse<SuiteDetailInfoResult>>
}
