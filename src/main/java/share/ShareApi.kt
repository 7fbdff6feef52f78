package share

import app.network.request.GetRequest
import app.network.request.QueryParam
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
