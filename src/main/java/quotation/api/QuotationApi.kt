/*
 * Retrofit interface that fetches a quotation proposal by quotationId, sent as a query parameter
 * and returned as an RxJava Observable.
 */
package quotation.api

import app.network.response.BaseResponse
import app.quote.item.QuotationProposal
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface QuotationApi{
    //报价方案
    @GET("/inquiries/quotation_scheme")
    fun getQuotationScheme(@Query("quotationId")id:String):Observable<BaseResponse<QuotationProposal>>
}
