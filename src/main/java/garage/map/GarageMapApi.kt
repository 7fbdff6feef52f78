/*
 * Retrofit interface behind CECGarageMapViewModel, with three suspend endpoints. Two endpoints
 * post request objects as bodies, and one is a GET with latitude and longitude query parameters.
 * Each returns a BaseResponse, whose isSuccess and data the caller reads.
 */
package garage.map

import app.network.response.BaseResponse
import app.survey.GarageItem
import app.survey.NearMapListRequest
import model.NearMapListResult
import app.survey.PendingSurveyCarInfo
import app.survey.VicinityGarageRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GarageMapApi {
    @POST("/garage/near_map_list")
    suspend fun fetchNearMapList(@Body nearMapListRequest: NearMapListRequest): BaseResponse<NearMapListResult>

    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host root, dropping
     * any path part of the base URL.
     */
    @GET("/accident/survey_map_list")
    suspend fun fetchSurveyMapList(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): BaseResponse<ArrayList<PendingSurveyCarInfo>>

    @POST("/garage/vicinity")
    suspend fun fetchVicinityGarage(@Body vicinityGarageRequest: VicinityGarageRequest): BaseResponse<ArrayList<GarageItem>>
}
