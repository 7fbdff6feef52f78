/*
 * Holds VIN lookup state for inquiry screens. queryVin drops null or empty VINs and passes the
 * rest to doQuery, and observers read results through getVinLiveData. inquiryServerVin is read
 * from preferences once, when the model is built, and is false if the key is absent.
 */
package app.inquiry.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadViewModel
import app.storage.PrefsHelper
import vin.model.ServerVinBean

class InquiryVinViewModel(application: Application) : BaseViewModel(application) {
    val repository: InquiryRepository = InquiryRepository()
    private val vinLiveData = MutableLiveData<ServerVinBean>()
    val inquiryServerVin: Boolean =
        PrefsHelper.getBoolean("ec_inquiry_data", "inquiry_server_vin", false)

    /**
     * 查询VIN 码信息，vin 为空时不查询
     */
    fun queryVin(sessionId: String?, vin: String?, type: String, isNeedMedia: Boolean) {
        // Returns before doQuery for both null and "", so doQuery is reached only with a non-empty
        // vin.
        if (vin.isNullOrEmpty()) return
        doQuery(sessionId, vin, type, isNeedMedia)
    }

    fun getVinLiveData(): MutableLiveData<ServerVinBean> {
        return vinLiveData
    }

    companion object {
        /**
         * 使用单例时调用
         */
        fun getInstance(): InquiryVinViewModel = ModelHolder.getModel()
    }

    /**
     * 单例
     */
    private object ModelHolder {
        /**
         * Kotlin initializes this object on the first getInstance call, so the model obtained here
         * is kept and returned on every later call.
         */
        private val model: InquiryVinViewModel = LoadViewModel.createDefault()[InquiryVinViewModel::class.java]
        fun getModel(): InquiryVinViewModel {
            return model
        }
    }


    fun doQuery(sessionId: String?, vin: String?, type: String?, isNeedMedia: Boolean) {
    }
}
