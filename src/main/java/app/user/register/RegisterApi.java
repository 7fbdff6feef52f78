package app.user.register;

import app.network.response.BaseResponse;
import registerbean.RegisterResult;
import k00.m_2;
import w20.a_2;
import w20.o_2;

public interface RegisterApi {

    /**
     * Returns a wrapped RegisterResult, and the caller builds the whole request body.
     */
    @o_2("/public/users/register")
    m_2<BaseResponse<RegisterResult>> register(@a_2 qv.o_2 reqBody);

}
