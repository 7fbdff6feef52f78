/*
 * Retrofit definition of the recent-quote request, returning an RxJava Observable of the wrapped
 * quotation bean.
 */
package app.quotation4;

import app.network.response.BaseResponse;
import com.velrovex.platform.uikit.notification.CECQuotationRecentBean;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface QuotationApi {

    /**
     * Both parameters are sent as query strings; QuotationRepository passes "Y" or "N" for
     * isSimpleDemand.
     */
    @GET("/recent_affairs/quote")
    Observable<BaseResponse<CECQuotationRecentBean>> fetchRecentQuote(@Query("inquiryId") String inquiryId,
                                                               @Query("isSimpleDemand") String isSimpleDemand
    );
}
