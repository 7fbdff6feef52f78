/*
 * Retrofit GET to /users/is_pilot that sends featureId as a query parameter.
 */
package app.inquiry6

import app.network.response.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PilotApi {
    @GET("/users/is_pilot")
    suspend fun isPilot(
        @Query("featureId") featureId: String?
    ): BaseResponse<Boolean>
}
