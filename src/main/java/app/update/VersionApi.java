/*
 * Retrofit endpoint for the latest app version: it sends platform, current version, client id,
 * package hash and deployment key as query parameters and returns an Observable of the wrapped
 * AppUpdateInfo.
 */
package app.update;

import io.reactivex.Observable;

import app.network.response.BaseResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import updateinfo.AppUpdateInfo;

public interface VersionApi {

    @GET("/public/app/version/latest")
    Observable<BaseResponse<AppUpdateInfo>> fetchLatestVersion(
            @Query("platform") String platform,
            @Query("currentVersion") String currentVersion,
            @Query("clientUniqueId") String clientUniqueId,
            @Query("packageHash") String packageHash,
            @Query("deploymentKey") String deploymentKey);
}
