package api;

import com.google.gson.JsonElement;
import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;
import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.velrovex.inquiry.quotation.bean.CECRecommendPromotionBean;

import app.network.response.BaseResponse;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Promotion endpoints of the quotation screen's favour-detail and recommendation panels
 * (app.inquiry.nav.QuoteViewModel's loaders). The bodies are the JSON of
 * CECFavourDetailPostBodyBean and CECRecommendPostBodyBean.
 */
public interface QuoteService {

    /** Discount detail of the selected items, with the chosen option's id. */
    @POST("/promotion/select_discount/detail")
    Observable<BaseResponse<CECFavourDetailResponseBean>> postFavourDetail(@Body JsonElement body);

    /** Coupons that the chosen discount option uses. */
    @GET("/promotion/cass_coupons")
    Observable<BaseResponse<CECCassCouponsResponseBean>> getCassCoupons(@Query("optionId") String optionId);

    /** Recommended promotions for the inquiry's items. */
    @POST("/promotion/recommend")
    Observable<BaseResponse<CECRecommendPromotionBean>> postRecommend(@Body JsonElement body);
}
