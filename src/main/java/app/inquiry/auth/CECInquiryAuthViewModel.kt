/*
 * Works out how many unverified inquiry and order uses remain, and exposes the result through
 * getTimesLive. getInquiryAndOrderTimes requests inquiry times and certification info in parallel,
 * subtracts the used counts from UserSession.unverifiedTimes, and publishes a CECInquiryTimesBean.
 * It publishes null when either request fails. The other methods either hand certification results
 * to a caller's observer or cache an address in preferences.
 */
package app.inquiry.auth

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.apptype.UserSession
import app.base.viewmodel.BaseViewModel
import app.inquiry.model.AddressBean
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import app.storage.PrefsHelper
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CECInquiryAuthViewModel(application: Application) : BaseViewModel(application) {

    private val repository = InquiryAuthRepository()
    val refreshLive = MutableLiveData<Any>()

    private val certificationLive = MutableLiveData<CompanyCertificationInfoBean>()
    private val timesLive = MutableLiveData<CECInquiryTimesBean>()

    /**
     * Results go only to the given callback, and no LiveData here is updated.
     */
    fun fetchCertification(callback: BaseHttpObserver<CompanyCertificationInfoBean>) {
        repository.fetchCertificationInfo(callback)
    }

    fun getInquiryAndOrderTimes(dataKey: String) {
        launchWithContext {
            // Both requests start at once, and awaiting each one means the bean is built only
            // after both have completed.
            val inquiryTimesTask = async { repository.loadInquiryTimes(dataKey) }
            val certificationTask = async { repository.loadCertificationInfo() }

            val inquiryTimesResponse = inquiryTimesTask.await()
            val certificationResponse = certificationTask.await()

            // Setting LiveData.value must happen on the main thread, so the result is assembled
            // there.
            withContext(Dispatchers.Main){
                if(inquiryTimesResponse.isSuccess && certificationResponse.isSuccess && inquiryTimesResponse.data != null){
                    val inquiryTimesBean = inquiryTimesResponse.data!!
                    // remaining unverified uses, never below zero
                    var inquiryTimes = UserSession.unverifiedTimes?.inquiryTimes?.minus(inquiryTimesBean.inquiriedTimes) ?: 0
                    // For example, an allowance of 5 with 7 inquiries used gives -2, which is
                    // clamped to 0; a missing allowance gives 0.
                    inquiryTimes = if(inquiryTimes < 0) 0 else inquiryTimes
                    var inquiryOrderTimes = UserSession.unverifiedTimes?.inquiryOrderTimes?.minus(inquiryTimesBean.inquiryOrderedTimes) ?: 0
                    inquiryOrderTimes = if(inquiryOrderTimes < 0) 0 else inquiryOrderTimes

                    val cECInquiryTimesBean = CECInquiryTimesBean(
                        inquiryTimesBean.isAuthenticated,
                        inquiryTimesBean.mallOrderedTimes,
                        inquiryTimesBean.inquiryOrderedTimes,
                        inquiryTimesBean.inquiriedTimes,
                        certificationResponse.data?.authenticationStatus ?: "",
                        inquiryTimes,
                        inquiryOrderTimes)

                    timesLive.value = cECInquiryTimesBean
                } else{
                    // Observers receive null when either request failed or the times body was
                    // missing.
                    timesLive.postValue(null)
                }
            }
        }
    }

    fun getTimesLive() = timesLive

    fun refreshCertification(){
        repository.fetchUnverifiedTimes(CertificationCallback())
    }

    class CertificationCallback: BaseHttpObserver<AddressBean>() {

        override fun onData(response: BaseResponse<AddressBean>, data: AddressBean?) {
            super.onData(response, data)
            if(data != null){
                // Only a non-null body is cached, stored in its toString form under
                // ec_address_info.
                PrefsHelper.putString("ec_pre_data","ec_address_info", data.toString())
            }
        }
    }
}
