/*
 * Retrofit endpoint that fetches one inquiry by its id, given in the path, along with a platform
 * query value. The result arrives as an RxJava Observable wrapped in BaseResponse.
 */
package app.inquiry.api4;

import app.inquiry.bean.InquiryBean;
import app.network.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InquiryApi  {
    @GET("/inquiries/simple_inquiry/{inquiryId}")
    Observable<BaseResponse<InquiryBean>> getInquiry(@Path("inquiryId") String inquiryId, @Query("platform") String platform);
}
