/*
 * Declares a Retrofit endpoint that posts a SuiteInfoRequest body to /products/suites and emits
 * the wrapped suite detail result as an RxJava Observable.
 */
package product

import app.network.response.BaseResponse
import app.quote.model.SuiteDetailInfoResult
import app.quote.model.SuiteInfoRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ProductApi {
    @POST("/products/suites")
    fun querySuites(@Body body: SuiteInfoRequest): Observable<BaseResponse<SuiteDetailInfoResult>>
}
