package quote;

import app.model.OperationResult;
import app.network.response.BaseResponse;

import inquiry4.InquiryForm;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface QuoteApi {

    /**
     * Requests a quote for the given form at /carowner_quote.
     */
    @POST("/carowner_quote")
    Observable<BaseResponse<OperationResult>> requestQuote(@Body InquiryForm form);
}
