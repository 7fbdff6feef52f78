/*
 * Fetches a share configuration for a share id and openid through a ShareApi service, which each
 * repository creates once from ApiClient's shared client.
 */
package app.repository

import app.network.ApiClient
import app.network.response.BaseResponse
import share.ShareApi
import share2.ShareConfig

class SearchRepository {
    val service = ApiClient.instance.client().create(ShareApi::class.java)
    suspend fun query(shareId: String, openid: String): BaseResponse<ShareConfig> {
        return service.fetchShareConfig(shareId, openid)
    }
}
