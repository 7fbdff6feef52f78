/*
 * Exposes store open status, inquiry order creation and sync, car and order lookup by VIN, and
 * quotation record load, delete and share through LiveData fields the UI observes. Each public
 * method starts a coroutine with launchWithContext, awaits one InquiryServiceClient call (two for
 * the VIN lookup), then switches to Dispatchers.Main to set its LiveData. The quotation methods
 * first pack their arguments into a map and sign it with RequestSigner before launching. The
 * methods share no state beyond these LiveData fields and need no particular call order.
 */
package quotation.viewmodel2

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import inquiry.api.InquiryServiceClient
import app.base.viewmodel.BaseViewModel
import inquiry.bean.CarInquiryInfo
import inquiry.bean.OrderInfo
import inquiry.bean.QuotationRecord
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.share.bean.SyncOrderParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import net.ellazo.SignedRequest
import sign.RequestSigner
import app.inquiry.model2.LoginCredentials
import app.inquiry.model2.StoreOpenInfo

class InquiryShareViewModel(application: Application) :
    BaseViewModel(application) {
    private val repository = InquiryServiceClient()
    val carIdLiveData = MutableLiveData<String>()
    val orderInfoLiveData = MutableLiveData<List<OrderInfo>>()
    val serviceRecordIdLiveData = MutableLiveData<String>()
    val createdServiceRecordIdLiveData = MutableLiveData<String>()
    val quotationRecordLiveData = MutableLiveData<QuotationRecord?>()
    val shareUrlLiveData = MutableLiveData<String?>()
    val deleteResultLiveData = MutableLiveData<Boolean>()
    val openStatusInfoLiveData = MutableLiveData<StoreOpenInfo?>()
    val openStatusLiveData = MutableLiveData<String?>()

    /**
     * The message is published only when non-empty, so observers keep the previous message
     * otherwise; the info field is always set, and is null when the result or its data is null.
     */
    fun loadOpenStatus(param: LoginCredentials) {
        launchWithContext {
            val result =
                async { repository.getStoreOpenStatus(param) }
                    .await()
            withContext(Dispatchers.Main) {
                if (StringUtils3.isNotEmpty(result?.message)) {
                    openStatusLiveData.value = result?.message
                }
                openStatusInfoLiveData.value = result?.data
            }
        }
    }

    /**
     * On failure the server message is shown as a toast, but the LiveData is still set, so
     * observers receive null rather than nothing.
     */
    fun syncInquiryInfoAndCreate(carId: String, param: SyncOrderParam) {
        launchWithContext {
            val result =
                async { repository.createInquiryOrder(carId, param) }
                    .await()
            withContext(Dispatchers.Main) {
                if (result.data == null) {
                    if (!TextUtils.isEmpty(result.message)) {
                        ToastUtils.showShortToast(result.message)
                    }
                }
                createdServiceRecordIdLiveData.value = result.data
            }
        }
    }

    fun syncInquiryInfo(serviceRecordId: String, param: SyncOrderParam) {
        launchWithContext {
            var resultBodyBaseResult = async { repository.syncInquiry(serviceRecordId, param) }
                .await()
            if (!TextUtils.isEmpty(resultBodyBaseResult.message)) {
                ToastUtils.showShortToast(resultBodyBaseResult.message)
            }
            withContext(Dispatchers.Main) {
                // The id is read from nested data, and any missing level yields null.
                serviceRecordIdLiveData.value = resultBodyBaseResult.data?.baseInfo?.serviceRecordId
            }
        }
    }

    /**
     * Runs two requests in sequence: the VIN resolves a car id, which then selects that car's
     * service records.
     */
    fun getCarInfoAndOrderInfo(vin: String) {
        launchWithContext {
            var carInfoResultBaseResult =
                async { repository.getCarInfoByVin(vin) }.await()
            val carId = carInfoResultBaseResult.data?.carInfo?.id
            // An empty or null id stops here without the second request, and orderInfoLiveData is
            // left unchanged.
            if (TextUtils.isEmpty(carId)) {
                // "-1" marks that no car was found for this VIN
                withContext(Dispatchers.Main) {
                    carIdLiveData.value = "-1"
                }
                return@launchWithContext
            }
            // This request runs on Dispatchers.Default, unlike the async calls used elsewhere; it
            // is awaited in the same way before continuing.
            val resultBodyBaseResult = withContext(Dispatchers.Default) {
                repository.listServiceRecordsByCar(
                    carId!!,
                    "0,5,6,",
                    "1,2"
                )
            }
            val orderInfo = resultBodyBaseResult.data
            // The car id and order list are set together in one main-thread block, so the id never
            // arrives without its matching list.
            withContext(Dispatchers.Main) {
                carIdLiveData.value = carId
                orderInfoLiveData.value = orderInfo
            }
        }
    }

    fun loadQuotationRecord(inquiryId: String, type: Int) {
        val hashMap = HashMap<String, Any>()
        hashMap["inquiryId"] = inquiryId
        // The signed request is built synchronously on the calling thread, before the coroutine
        // starts.
        val params: SignedRequest = RequestSigner.sign(hashMap)
        launchWithContext {
            val result = async {
                repository.getQuotationRecordByInquiryId(params)
            }.await()
            withContext(Dispatchers.Main) {
                if (result != null && !result.isSuccess && !TextUtils.isEmpty(result.message)) {
                    ToastUtils.showShortToast(result.message)
                }
                // A successful response with no data becomes an empty placeholder record carrying
                // the requested type, so observers can tell "no record" from failure, which posts
                // null. For example, type 2 with empty data yields QuotationRecord("", "", 0,
                // 0.0f) with type 2.
                if (result != null && result.isSuccess) {
                    if (result.data == null) {
                        val quotationRecord = QuotationRecord("", "", 0, 0.0f)
                        quotationRecord.type = type
                        quotationRecordLiveData.value = quotationRecord
                    } else {
                        val data = result.data
                        data?.type = type
                        quotationRecordLiveData.value = data
                    }
                } else {
                    quotationRecordLiveData.value = null
                }
            }
        }
    }

    fun deleteShareQuotation(quotationId: String) {
        val hashMap = HashMap<String, String?>()
        hashMap["quotationId"] = quotationId
        val body: SignedRequest = RequestSigner.sign(hashMap)
        launchWithContext {
            val result =
                async {
                    repository.deleteQuotationRecord(body)
                }.await()
            withContext(Dispatchers.Main) {
                // A null result or an unsuccessful one both post false.
                deleteResultLiveData.value = result != null && result.isSuccess
            }
        }
    }

    fun createShareQuotation(
        inquiryId: String,
        param: SyncOrderParam,
        carInfo: CarInquiryInfo
    ) {
        // The car info and order parameters travel under two keys of one signed map.
        val hashMap = HashMap<String, Any?>()
        hashMap["inquiryCreateCarInfo"] = carInfo
        hashMap["requestBody"] = param
        val map: SignedRequest = RequestSigner.sign(hashMap)
        launchWithContext {
            val result = async {
                repository.createQuotation(map)
            }.await()
            withContext(Dispatchers.Main) {
                if (result?.data == null) {
                    if (!TextUtils.isEmpty(result?.message)) {
                        ToastUtils.showShortToast(result?.message)
                    }
                }
                // The share URL is the response data; it is null when the result or its data is
                // null, after any message has been shown.
                shareUrlLiveData.value = result?.data
            }
        }
    }
}
