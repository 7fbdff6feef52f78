/*
 * Retrofit endpoint that posts a JSON object to the stock-up inquiry path and emits the wrapped
 * InquirySummary reply as an Observable.
 */
package api.inquiry;

import app.inquiry.model.InquirySummary;
import app.network.response.BaseResponse;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InquiryApi {
    @POST("/inquiries/stockUpInquiry")
    Observable<BaseResponse<InquirySummary>> fetchStockUpInquiry(@Body com.google.gson.JsonObject param);
}
