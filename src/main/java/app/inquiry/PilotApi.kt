/*
 * Retrofit endpoint asking whether the user is a pilot for the given featureId.
 */
package app.inquiry

import app.network.response.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PilotApi {
    @GET("/users/is_pilot")
    suspend fun isPilot(@Query("featureId") featureId: String?): BaseResponse<Boolean>
}
