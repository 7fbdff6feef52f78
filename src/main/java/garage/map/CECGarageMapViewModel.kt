/*
 * View model for a map screen. It holds one device location and three server-fetched lists, each
 * in its own LiveData, plus the inherited stateLiveData that reports EMPTY, SUCCESS or EXCEPTION.
 * The location is fetched once through the AMap client, and later calls re-post the stored value.
 * Each fetch runs as a coroutine on the main dispatcher, sets the load state first and then the
 * list. A dedicated exception handler per request handles a thrown failure like a failed response:
 * state EXCEPTION and a null list.
 */
package garage.map

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.log.Logger
import app.network.ApiClient
import app.survey.GarageItem
import app.survey.NearMapListRequest
import model.NearMapListResult
import app.survey.PendingSurveyCarInfo
import app.survey.VicinityGarageRequest
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.velrovex.base.ui.CECBaseActivity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

class CECGarageMapViewModel(application: Application) : BaseViewModel(application) {
    private val api = ApiClient.instance.create(GarageMapApi::class.java)

    /**
     * This and the next two lists become null after a failed request, so observers must accept
     * null.
     */
    val surveyMapList = MutableLiveData<ArrayList<PendingSurveyCarInfo>>()
    val vicinityGarageList = MutableLiveData<ArrayList<GarageItem>>()
    val nearMapList = MutableLiveData<NearMapListResult>()
    val location = MutableLiveData<AMapLocation>()

    fun requestLocation(activity: CECBaseActivity) {
        activity.showLoadingDefault()
        // A stored location is posted again, so that observers run once more for the new request
        // without another fix.
        location.value.let { location ->
            if (location != null) {
                this.location.postValue(location)
            } else {
                val locationClient = AMapLocationClient(activity)
                val locationOption = AMapLocationClientOption()
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                // The interval has little effect, because the listener stops the client after its
                // first callback, so only one fix is delivered.
                locationOption.interval = 1000
                locationClient.setLocationOption(locationOption)
                locationClient.setLocationListener {
                    Logger.info("LocationListener AMapLocation=${it.latitude} ${it.longitude}")
                    locationClient.stopLocation()
                    // Stopping and destroying the client inside the callback makes each client a
                    // one-shot request.
                    locationClient.onDestroy()
                    // errorCode 0 means the AMap fix succeeded. On any other code the location is
                    // left unchanged and the state reports an exception.
                    if (it.errorCode == 0) {
                        this.location.postValue(it)
                    } else {
                        stateLiveData.postValue(LoadState.EXCEPTION)
                    }
                }
                Logger.info("LocationListener startLocation")
                locationClient.startLocation()
            }
        }
    }

    fun getNearMapList(nearMapListRequest: NearMapListRequest) {
        // The main dispatcher lets the body call setValue directly. Exceptions thrown by the
        // suspend call go to the handler instead of the else branch.
        launchWithContext(Dispatchers.Main, exceptionHandler = NearMapExceptionHandler(this)) {
            api.fetchNearMapList(nearMapListRequest).let {
                if (it.isSuccess) {
                    // EMPTY covers both a null data object and a null or empty items list.
                    // nearMapList still receives the data in either case.
                    if (it.data?.items.isNullOrEmpty()) {
                        stateLiveData.setValue(LoadState.EMPTY)
                    } else {
                        stateLiveData.setValue(LoadState.SUCCESS)
                    }
                    nearMapList.value = it.data
                } else {
                    stateLiveData.setValue(LoadState.EXCEPTION)
                    nearMapList.value = null
                }

            }
        }
    }

    fun getSurveyMapList(lat: Double, lng: Double) {
        launchWithContext(Dispatchers.Main, exceptionHandler = SurveyMapExceptionHandler(this)) {
            api.fetchSurveyMapList(lat, lng).let {
                if (it.isSuccess) {
                    // Same pattern as getNearMapList, except here data is the list itself.
                    if (it.data.isNullOrEmpty()) {
                        stateLiveData.setValue(LoadState.EMPTY)
                    } else {
                        stateLiveData.setValue(LoadState.SUCCESS)
                    }
                    surveyMapList.value = it.data
                } else {
                    stateLiveData.setValue(LoadState.EXCEPTION)
                    surveyMapList.value = null
                }

            }
        }
    }

    fun getVicinityGarage(vicinityGarageRequest: VicinityGarageRequest) {
        launchWithContext(Dispatchers.Main, exceptionHandler = VicinityExceptionHandler(this)) {
            api.fetchVicinityGarage(vicinityGarageRequest).let {
                if (it.isSuccess) {
                    // Same pattern, for the vicinity list.
                    if (it.data.isNullOrEmpty()) {
                        stateLiveData.setValue(LoadState.EMPTY)
                    } else {
                        stateLiveData.setValue(LoadState.SUCCESS)
                    }
                    vicinityGarageList.value = it.data
                } else {
                    stateLiveData.setValue(LoadState.EXCEPTION)
                    vicinityGarageList.value = null
                }
            }
        }
    }

    /**
     * The handler is keyed by CoroutineExceptionHandler, so the coroutine context finds it as its
     * exception handler. This handler and the two that follow mirror the failure branch of their
     * request.
     */
    private class VicinityExceptionHandler(private val viewModel: CECGarageMapViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.stateLiveData.setValue(LoadState.EXCEPTION)
            viewModel.vicinityGarageList.value = null
        }

    }

    private class NearMapExceptionHandler(private val viewModel: CECGarageMapViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.stateLiveData.setValue(LoadState.EXCEPTION)
            viewModel.nearMapList.value = null
        }
    }

    private class SurveyMapExceptionHandler(private val viewModel: CECGarageMapViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.stateLiveData.setValue(LoadState.EXCEPTION)
            viewModel.surveyMapList.value = null
        }
    }
}
