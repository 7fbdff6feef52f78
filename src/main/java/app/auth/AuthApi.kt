package app.auth

import app.network.response.BaseResponse
import com.velrovex.platform.econe.data.CECCodeResponse
import com.velrovex.platform.econe.data.CECOneToken
import io.reactivex.Observable as m_2
import net.ellazo.ApiResponse
import retrofit2.http.GET as f_2
import retrofit2.http.Query as t_2

/**
 * fetchCode's result supplies the code argument for createToken; TokenRepository chains the two
 * calls.
 */
interface AuthApi {

    /**
     * 获取授权code
     */
    @f_2("/public/auth/ecapp/code")
    fun fetchCode(): m_2<BaseResponse<CECCodeResponse>>

    /**
     * 获取token
     */
    @f_2("https://auth.example/saas-auth/token/create")
    fun createToken(@t_2("code") code: String): m_2<ApiResponse<CECOneToken>>

}
