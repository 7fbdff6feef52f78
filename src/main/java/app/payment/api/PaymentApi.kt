package app.payment.api

import app.network.response.BaseResponse
import app.upload.UploadResult
import io.reactivex.Observable as m_2
import retrofit2.http.Body as a_2
import retrofit2.http.POST as o_2

interface PaymentApi {
    @o_2("/payments/verify_password")
    fun verifyPassword(@a_2 password: String): m_2<BaseResponse<UploadResult>>

}
