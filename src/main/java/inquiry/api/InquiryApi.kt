/*
 * Declares the inquiry, quotation, car and store HTTP calls as a Retrofit interface whose suspend
 * functions each return the server result wrapped in OneBaseResponse. Each annotation holds an
 * absolute URL, which Retrofit uses in place of the client's base URL. Calls on the open API path
 * take a SignedRequest body. The others pass identifiers in the path or query string, or post a
 * plain parameter object.
 */
package inquiry.api

import inquiry.bean.OrderInfo
import inquiry.bean.QuotationRecord
import com.velrovex.inquiry.share.bean.CarInfoResult
import com.velrovex.inquiry.share.bean.SyncOrderParam
import com.velrovex.inquiry.share.bean.SyncResponse
import net.ellazo.SignedRequest
import app.network.response.OneBaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import app.inquiry.model2.LoginCredentials
import app.inquiry.model2.StoreOpenInfo

interface InquiryApi {
    @POST("https://api.service.example/saas-open-api/smart-service/quotation/delete-quotation-record")
    suspend fun deleteQuotationRecord(@Body request: SignedRequest): OneBaseResponse<Any>

    /**
     * The id argument replaces the {id} placeholder in the path, and the SyncOrderParam is
     * serialized as the body.
     */
    @POST("https://api.service.example/saas-api/smart-service/service-record/sync-inquiry/{id}")
    suspend fun syncInquiry(@Path("id") id: String, @Body param: SyncOrderParam): OneBaseResponse<SyncResponse>

    @POST("https://api.service.example/saas-open-api/smart-service/quotation/inquiry-create-quotation")
    suspend fun createQuotation(@Body request: SignedRequest): OneBaseResponse<String>

    /**
     * Posts the credentials object itself as the body, unlike the signed open API calls.
     */
    @POST("https://api.service.example/saas-open-api/store/store-open/open-status")
    suspend fun getStoreOpenStatus(@Body info: LoginCredentials): OneBaseResponse<StoreOpenInfo>

    @POST("https://api.service.example/saas-api/smart-service/service-record/inquiry-create-order/{carId}")
    suspend fun createInquiryOrder(
        @Path("carId") carId: String,
        @Body param: SyncOrderParam
    ): OneBaseResponse<String>

    /**
     * All three arguments are sent as query parameters. The two lists travel as single strings, so
     * any joining of several values is done by the caller.
     */
    @GET("https://api.service.example/saas-api/smart-service/service-record/list-by-car")
    suspend fun listServiceRecordsByCar(@Query("carId") carId: String,
                                        @Query("serviceStatusList") serviceStatusList: String,
                                        @Query("billTypeList") billTypeList: String
    ): OneBaseResponse<List<OrderInfo>>

    @GET("https://api.service.example/saas-api/customer/customer-car/car-customer-info-by-vin")
    suspend fun getCarInfoByVin(@Query("vin") vin: String): OneBaseResponse<CarInfoResult>

    @POST("https://api.service.example/saas-open-api/smart-service/quotation/get-quotation-record-by-inquiry-id")
    suspend fun getQuotationRecordByInquiryId(@Body request: SignedRequest): OneBaseResponse<QuotationRecord>
}
