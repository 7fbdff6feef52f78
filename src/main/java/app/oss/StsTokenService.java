/*
 * Retrofit endpoint that returns an STS token for the given type as an Observable.
 */
package app.oss;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

import app.network.response.BaseResponse;
import oss.OssStsToken;

public interface StsTokenService {

    @GET("/oss/sts_token/{type}")
    Observable<BaseResponse<OssStsToken>> fetchStsToken(@Path("type") String type);
}
