/*
 * Retrofit service with one POST call sending the password string as body, returned as an RxJava
 * Observable.
 */
package app.payment.api

import app.network.response.BaseResponse
import app.upload.UploadResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PaymentApi {
    @POST("/payments/verify_password")
    fun verifyPassword(@Body password: String): Observable<BaseResponse<UploadResult>>

}
