package splashstate;

import app.network.response.BaseResponse;
import io.reactivex.Observable;
import jw.CECAdBatchListBean;
import jw.CECDocumentConfigBean;
import jw.PositionListBean;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * What the splash screen loads: the inquiry/quotation document configuration and the adverts of
 * given positions.
 */
public interface SplashApi {

    @GET("/config/document")
    Observable<BaseResponse<CECDocumentConfigBean>> getDocumentConfig();

    @POST("/advertisement/batch")
    Observable<BaseResponse<CECAdBatchListBean>> getAdvertisements(@Body PositionListBean positions);
}
