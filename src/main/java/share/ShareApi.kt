package share

import retrofit2.http.GET as GetRequest
import retrofit2.http.Query as QueryParam
import app.network.response.BaseResponse
import share2.ShareConfig

interface ShareApi {

    /**
     * Sends recordId as query parameter "id" and recordType as "type".
     */
    @GetRequest("/mz/share")
    suspend fun fetchShareConfig(
        @QueryParam("id") recordId: String,
        @QueryParam("type") recordType: String
    ): BaseResponse<ShareConfig>


}
