/*
 * loadCertification asks the repository for the company certification. When data comes back, it
 * publishes it on a LiveData that the screen observes through certificationLive.
 */
package certification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.inquiry.auth.InquiryAuthRepository
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean

/** The garage main screen's company certification: loads it and hands it to the screen. */
class CertificationViewModel : ViewModel() {

    private val repository = InquiryAuthRepository()
    private val certification = MutableLiveData<CompanyCertificationInfoBean>()

    /**
     * Exposes the MutableLiveData as read-only LiveData, so only this view model can set it.
     */
    fun certificationLive(): LiveData<CompanyCertificationInfoBean> = certification

    fun loadCertification() {
        repository.fetchCertificationInfo(object : BaseHttpObserver<CompanyCertificationInfoBean>() {
            override fun onData(response: BaseResponse<CompanyCertificationInfoBean>, data: CompanyCertificationInfoBean?) {
                super.onData(response, data)
                // A null payload is ignored, so observers keep the last good value instead of
                // receiving null.
                if (data != null) {
                    certification.value = data
                }
            }
        })
    }
}
