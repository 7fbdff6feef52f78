/*
 * Declares the Retrofit endpoints for a two-step login: fetchCode gets an authorization code from
 * the client's base URL, and createToken exchanges that code at an absolute URL, which overrides
 * the base URL, for a token.
 */
package app.auth

import app.network.response.BaseResponse
import com.velrovex.platform.econe.data.CECCodeResponse
import com.velrovex.platform.econe.data.CECOneToken
import io.reactivex.Observable
import net.ellazo.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface AuthApi {

    /**
     * 获取授权code
     */
    @GET("/public/auth/ecapp/code")
    fun fetchCode(): Observable<BaseResponse<CECCodeResponse>>

    /**
     * 获取token
     */
    @GET("https://auth.example/saas-auth/token/create")
    fun createToken(@Query("code") code: String): Observable<ApiResponse<CECOneToken>>

}
