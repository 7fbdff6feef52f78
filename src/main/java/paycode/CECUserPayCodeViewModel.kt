/*
 * Sends a payment password to PaymentApi.verifyPassword and posts the server's UploadResult into a
 * LiveData, which observers read through getPayResult.
 */
package paycode

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.net.callback.BaseHttpObserver
import app.net.ext.execute
import app.network.ApiClient
import app.network.response.BaseResponse
import app.payment.api.PaymentApi
import app.upload.UploadResult

/**
 * Verifies the current payment password; the server's answer (success flag and failure count)
 * is published through getPayResult().
 */
class CECUserPayCodeViewModel(application: Application) : BaseViewModel(application) {
    private val api = ApiClient.instance.create(PaymentApi::class.java)
    private val payResult = MutableLiveData<UploadResult>()

    fun getPayResult(): LiveData<UploadResult> = payResult

    fun submitPassword(password: String) {
        // Only onData is overridden, so failures get BaseHttpObserver's default handling and never
        // reach payResult.
        api.verifyPassword(password).execute(object : BaseHttpObserver<UploadResult>() {
            override fun onData(response: BaseResponse<UploadResult>, data: UploadResult?) {
                super.onData(response, data)
                // A null body leaves the previous result in place, so observers receive nothing
                // for that call.
                if (data != null) {
                    payResult.value = data
                }
            }
        })
    }
}
