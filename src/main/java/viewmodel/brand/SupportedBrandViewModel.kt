/*
 * Loads the supported brand list through BrandRepository into brands and mirrors the progress in
 * the inherited stateLiveData.
 */
package viewmodel.brand

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.net.callback.BaseHttpObserver
import com.velrovex.inquiry.supported.bean.CECSupportedBrandBean
import app.network.response.BaseResponse

class SupportedBrandViewModel(application: Application) : BaseViewModel(application) {

    val repository =BrandRepository()
    val brands =MutableLiveData<List<CECSupportedBrandBean?>?>()

    fun loadBrands() {
        // INIT is set only when no list is held yet, so a reload over data already shown keeps the
        // current state.
        if (brands.value == null) stateLiveData.value = LoadState.INIT
        repository.fetchSupportedBrands(object : BaseHttpObserver<List<CECSupportedBrandBean>>() {
            override fun handleError(
                baseResponse: BaseResponse<List<CECSupportedBrandBean>>,
                errorCode: Int,
                message: String
            ) {
                super.handleError(baseResponse, errorCode, message)
                // Errors clear brands to null. The state is set through value, which LiveData
                // allows only on the main thread, while brands is posted, so observers can see the
                // new state before the new list.
                brands.postValue(null)
                stateLiveData.value = LoadState.FAIL
            }

            override fun onData(
                baseResponse: BaseResponse<List<CECSupportedBrandBean>>,
                data: List<CECSupportedBrandBean>?
            ) {
                // A null or empty list counts as FAIL, the same as an error.
                if (data.isNullOrEmpty()) {
                    stateLiveData.value = LoadState.FAIL
                    brands.postValue(null)
                } else {
                    brands.postValue(data)
                    stateLiveData.value = LoadState.SUCCESS
                }

            }

        })
    }
}
