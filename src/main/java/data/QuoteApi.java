package data;

import java.util.List;

import app.network.response.BaseResponse;
import app.quote.model2.ApiResult;
import io.reactivex.Observable;
import operation.OperationRecord;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The car-owner quote records of an inquiry and their share actions (callers: app.quote.vm).
 */
public interface QuoteApi {
    /** The quote records of one inquiry, newest first. */
    @GET("/carowner_quote/records")
    Observable<BaseResponse<List<OperationRecord>>> getList(@Query("inquiryId") String inquiryId);

    /** The share action on a record that was shared before (the share-history row's isShared). */
    @POST("/carowner_quote/records/{recordId}/share")
    Observable<BaseResponse<ApiResult>> getDetail(@Path("recordId") String recordId);

    /** The share action on a record not shared yet. */
    @POST("/carowner_quote/records/{recordId}/quote")
    Observable<BaseResponse<ApiResult>> getQuote(@Path("recordId") String recordId);
}
