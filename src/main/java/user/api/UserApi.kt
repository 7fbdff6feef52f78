package user.api

import app.checktoken.CECCheckToken as CheckToken
import app.network.response.BaseResponse
import io.reactivex.Observable as m_2
import retrofit2.http.GET as f_2

/**
 * checkToken takes no arguments and returns a BaseResponse wrapping CheckToken.
 */
interface UserApi {
    /**
     * 验证token是否有效
     */
    @f_2("/users/check_token")
    fun checkToken(): m_2<BaseResponse<CheckToken>>
}
