/*
 * Wraps two Retrofit service proxies, both built from the shared ApiClient singleton. Each method
 * forwards to one endpoint unchanged and returns its Observable of a BaseResponse. No request goes
 * out until a caller subscribes, and no threading is applied here.
 */
package app.inquiry4

import app.apptype.UserSession
import app.inquiry.model2.InquiryStatus
import app.network.ApiClient
import app.network.response.BaseResponse
import app.promotion.CartCount
import app.promotion.SubmitResult
import app.quote.item.QuotationProposal
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean
import io.reactivex.Observable
import quotation.api.QuotationApi
import quote.QuoteApi
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class InquiryRepository {

    /**
     * Both proxies are created when the repository is constructed, and ApiClient.getInstance
     * throws if HttpClientManager.init has not stored a config by then.
     */
    private val nameplateApi: QuotationApi = ApiClient.getInstance().create(QuotationApi::class.java)
    private val inquiryApi: QuoteApi = ApiClient.getInstance().create(QuoteApi::class.java)

    fun fetchCertification(): Observable<BaseResponse<CompanyCertificationInfoBean>> {
        return inquiryApi.getCompanyCertificationInfo()
    }

    fun fetchInquiry(): Observable<BaseResponse<CartCount>> {
        // The login id and garage company id are read from UserSession on every call, so each
        // request reflects the session as it is at call time.
        return inquiryApi.getCartCount("INQUIRY", UserSession.getUserLoginId(), UserSession.getGarageCompanyId())
    }

    fun submitJsonArray(jsonArray: JsonArray): Observable<BaseResponse<List<InquiryStatus>>> {
        return inquiryApi.getInquiryStatuses(jsonArray)
    }

    fun fetchNameplate(inquiryId: String): Observable<BaseResponse<QuotationProposal>> {
        return nameplateApi.getQuotationScheme(inquiryId)
    }

    fun fetchDetail(requestParams: JsonObject?): Observable<BaseResponse<SubmitResult>> {
        return inquiryApi.submit(requestParams)
    }
}
