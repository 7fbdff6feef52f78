/*
 * Declares a Retrofit endpoint. getCompanyCertificationInfo sends a GET to
 * /company/certification_info and emits the wrapped response through an RxJava Observable.
 */
package company

import app.network.response.BaseResponse
import com.velrovex.user.account.qualified.bean.CompanyCertificationInfoEntity
import io.reactivex.Observable
import retrofit2.http.GET

interface CompanyApi {
    /**
     * 企业认证信息
     */
    @GET("/company/certification_info")
    fun getCompanyCertificationInfo(): Observable<BaseResponse<CompanyCertificationInfoEntity>>
}
