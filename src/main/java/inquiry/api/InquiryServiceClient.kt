/*
 * Wraps InquiryApi so callers have one object for the inquiry, quotation, car and store calls.
 * Each suspend method forwards its arguments unchanged to the interface method of the same name
 * and returns its OneBaseResponse. Nothing is caught or retried here, so failures reach the caller
 * as the Retrofit call raises them. Every method must be called from a coroutine.
 */
package inquiry.api

import inquiry.bean.OrderInfo
import inquiry.bean.QuotationRecord
import com.velrovex.inquiry.share.bean.CarInfoResult
import com.velrovex.inquiry.share.bean.SyncOrderParam
import com.velrovex.inquiry.share.bean.SyncResponse
import app.network.ApiClient
import net.ellazo.SignedRequest
import app.network.response.OneBaseResponse
import app.inquiry.model2.LoginCredentials
import app.inquiry.model2.StoreOpenInfo

class InquiryServiceClient {
    /**
     * Built once per client instance from the shared ApiClient when the object is constructed. It
     * is public, so the interface can also be called directly.
     */
    val api: InquiryApi = ApiClient.getInstance().create(InquiryApi::class.java)

    suspend fun createQuotation(request: SignedRequest): OneBaseResponse<String> {
        return api.createQuotation(request)
    }

    suspend fun deleteQuotationRecord(request: SignedRequest): OneBaseResponse<Any> {
        return api.deleteQuotationRecord(request)
    }

    suspend fun getCarInfoByVin(vin: String): OneBaseResponse<CarInfoResult> {
        return api.getCarInfoByVin(vin)
    }

    suspend fun getStoreOpenStatus(info: LoginCredentials): OneBaseResponse<StoreOpenInfo> {
        return api.getStoreOpenStatus(info)
    }

    suspend fun listServiceRecordsByCar(carId: String,
                                        serviceStatusList: String,
                                        billTypeList: String
    ): OneBaseResponse<List<OrderInfo>> {
        return api.listServiceRecordsByCar(carId, serviceStatusList, billTypeList)
    }

    suspend fun getQuotationRecordByInquiryId(request: SignedRequest): OneBaseResponse<QuotationRecord> {
        return api.getQuotationRecordByInquiryId(request)
    }

    suspend fun syncInquiry(id: String, param: SyncOrderParam): OneBaseResponse<SyncResponse> {
        return api.syncInquiry(id, param)
    }

    /**
     * id is sent as the carId path segment of the create-order URL.
     */
    suspend fun createInquiryOrder(id: String, param: SyncOrderParam): OneBaseResponse<String> {
        return api.createInquiryOrder(id, param)
    }
}
