/*
 * Holds inquiry screen state: an optional InquiryStatus config, an Int status LiveData, and a
 * repository created on first access.
 */
package app.inquiry6

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.inquiry.model2.InquiryStatus

class InquiryViewModel3(application: Application) : BaseViewModel(application) {

    var inquiryConfig: InquiryStatus? = null

    val status = MutableLiveData<Int>()

    /**
     * 配件数据
     */
    val repository by lazy {
        InquiryRepository2()
    }
}
