package product

import app.network.response.BaseResponse
import app.quote.model.SuiteDetailInfoResult
import app.quote.model.SuiteInfoRequest
import k00.m_2
import w20.a_2
import w20.o_2

interface ProductApi {
    /**
     * The body is a SuiteInfoRequest; the result wraps SuiteDetailInfoResult in BaseResponse.
     */
    @o_2("/products/suites")
    fun querySuites(@a_2 body: SuiteInfoRequest): m_2<BaseResponse<SuiteDetailInfoResult>>
}
