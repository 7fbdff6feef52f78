/*
 * Retrofit GET endpoint, called as a suspend function, that fetches a share configuration by
 * record id and type.
 */
package share

import retrofit2.http.GET
import retrofit2.http.Query
import app.network.response.BaseResponse
import share2.ShareConfig

interface ShareApi {

    @GET("/mz/share")
    suspend fun fetchShareConfig(
        @Query("id") recordId: String,
        @Query("type") recordType: String
    ): BaseResponse<ShareConfig>


}
