package app.payment.api

import app.network.response.BaseResponse
import app.upload.UploadResult
import k00.m_2
import w20.a_2
import w20.o_2

interface PaymentApi {
    @o_2("/payments/verify_password")
    fun verifyPassword(@a_2 password: String): m_2<BaseResponse<UploadResult>>

}
