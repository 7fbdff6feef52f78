/*
 * Retrofit endpoints for store contact data and inquiry progress; each returns an RxJava
 * Observable that emits the payload inside a BaseResponse wrapper.
 */
package app.contact;

import app.feedback.model.StorePhoneBean;
import app.inquiry2.InquiryInfo;
import app.inquiry2.QuoteUser;
import app.network.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ContactService {
    @GET("/im/contact_number")
    Observable<BaseResponse<StorePhoneBean>> getContactNumber(@Query("storeId") String storeId);

    /** The tree names no path for a store's quote users; this one is the project's. */
    @GET("/im/quote_users")
    Observable<BaseResponse<List<QuoteUser>>> getQuoteUsers(@Query("storeId") String storeId);

    /**
     * Both progress endpoints send the id or code under the query key inquiryId, whichever the
     * caller holds; the inquiries variant also sends a platform value, while the simple one takes
     * none.
     */
    @GET("/simple_inquiry/progress_info")
    Observable<BaseResponse<InquiryInfo>> getSimpleProgressInfo(@Query("inquiryId") String inquiryIdOrInquiryCode);

    @GET("/inquiries/progress_info")
    Observable<BaseResponse<InquiryInfo>> getInquiryProgressInfo(@Query("inquiryId") String inquiryIdOrInquiryCode, @Query("platform") String platform);
}
