/*
 * Retrofit declarations. Each call yields one BaseResponse wrapping its bean, as an RxJava
 * Observable that sends the request only when subscribed.
 */
package viewmodel;

import com.velrovex.base.bean.SurveyorCaseListCountBean;
import com.velrovex.react.usercheck.CECPreferenceBean;

import app.network.response.BaseResponse;
import io.reactivex.Observable;
import jw.CECDocumentConfigBean;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * What the main tabs load: configuration, the open work-order count and a user preference.
 */
public interface MainApi {

    @GET("/config/document")
    Observable<BaseResponse<CECDocumentConfigBean>> getDocumentConfig();

    /**
     * The status goes into the query string; for example, status OPEN requests
     * /surveyor/cases/count?status=OPEN.
     */
    @GET("/surveyor/cases/count")
    Observable<BaseResponse<SurveyorCaseListCountBean>> getCaseCount(@Query("status") String status);

    /**
     * The key fills one path segment; Retrofit encodes it, so a slash in the key adds no segment.
     */
    @GET("/users/preferences/{key}")
    Observable<BaseResponse<CECPreferenceBean>> getPreference(@Path("key") String key);
}
