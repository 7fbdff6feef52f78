/*
 * Declares the Retrofit GET call that asks the server whether the token is still valid.
 */
package user.api

import app.checktoken.CECCheckToken as CheckToken
import app.network.response.BaseResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface UserApi {
    /**
     * 验证token是否有效
     */
    @GET("/users/check_token")
    fun checkToken(): Observable<BaseResponse<CheckToken>>
}
