/*
 * Loads the logistics details of an order through LogisticsRepository and exposes them as LiveData
 * alongside the shared load state. loadLogisticsDetails sets the state to LOADING, then the
 * repository callback either publishes the fetched bean with SUCCESS or clears it with FAIL. In
 * both branches the details are assigned before the state changes, so an observer reacting to the
 * state already sees the matching bean.
 */
package app.logistics

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import com.velrovex.order.logistics.bean.CECLogisticsDetailsBean
import kotlinx.coroutines.launch
import order.LogisticsRepository

/**
 * @Description: 物流详情
 */
class LogisticsViewModel(application: Application) : BaseViewModel(application) {

    private val repository = LogisticsRepository()

    /**
     * Holds the last result; null before any load, after a failed load, or when the server returns
     * no data.
     */
    val logisticsDetails = MutableLiveData<CECLogisticsDetailsBean?>()

    fun loadLogisticsDetails(orderId: String, shipGroupId: String?) {
        viewModelScope.launch {
            stateLiveData.value = LoadState.LOADING
            repository.fetchLogistics(orderId, shipGroupId, object :
                BaseHttpObserver<CECLogisticsDetailsBean?>() {
                override fun onData(
                    baseResponse: BaseResponse<CECLogisticsDetailsBean?>,
                    data: CECLogisticsDetailsBean?
                ) {
                    super.onData(baseResponse, data)
                    logisticsDetails.value = data
                    stateLiveData.value = LoadState.SUCCESS
                }

                override fun handleError(
                    baseResponse: BaseResponse<CECLogisticsDetailsBean?>,
                    errorCode: Int,
                    message: String
                ) {
                    super.handleError(baseResponse, errorCode, message)
                    // Clearing to null on failure stops observers from keeping details left over
                    // from an earlier call.
                    logisticsDetails.value = null
                    stateLiveData.value = LoadState.FAIL
                }
            })
        }
    }

}
