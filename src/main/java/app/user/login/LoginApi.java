package app.user.login;

import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.userlogin.bean.AccountLoginControlBean;
import com.velrovex.userlogin.bean.ContactInfoBean;

import app.config.EnvConfig;
import app.network.response.BaseResponse;

import k00.m_2;

import w20.a_2;
import w20.f_2;
import w20.o_2;
import w20.t_2;

public interface LoginApi {

    @f_2("public/auth/login/verify_code")
    m_2<BaseResponse<Object>> requestVerifyCode(@t_2("cellphone") String cellphone,
            @t_2("channelId") String channelId);

    /**
     * This uses the same path as requestVerifyCode; only the method annotation differs.
     */
    @o_2("public/auth/login/verify_code")
    m_2<BaseResponse<OauthEntity>> verifyCodeLogin(@a_2 qv.o_2 params);

    @o_2("public/auth/login/password")
    m_2<BaseResponse<OauthEntity>> passwordLogin(@a_2 qv.o_2 params);

    @f_2("public/config/contact_number")
    m_2<BaseResponse<ContactInfoBean>> getContactNumber();

    @f_2("users/_current")
    m_2<BaseResponse<UserInfoEntity>> getCurrentUser();

    @f_2("public/config/password_login")
    m_2<BaseResponse<AccountLoginControlBean>> getPasswordLoginConfig();

    /**
     * Interface fields are static and final, so this URL is fixed when LoginApi loads.
     * priceBaseUrl must end with a slash, because the appended path has none.
     */
    String refreshTokenUrl = EnvConfig.priceBaseUrl + "public/auth/refresh_token";
}
