package app.inquiry6

import app.network.response.BaseResponse
import retrofit2.http.GET as f_2
import retrofit2.http.Query as t_2

/**
 * isPilot is a suspend call and must run inside a coroutine. The server answer comes wrapped in a
 * BaseResponse.
 */
interface PilotApi {
    @f_2("/users/is_pilot")
    suspend fun isPilot(
        @t_2("featureId") featureId: String?
    ): BaseResponse<Boolean>
}
