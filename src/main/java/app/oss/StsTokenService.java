package app.oss;

import k00.m_2;

import w20.f_2;
import w20.s_2;

import app.network.response.BaseResponse;
import oss.OssStsToken;

public interface StsTokenService {

    /**
     * The type argument is substituted into the path of the token request.
     */
    @f_2("/oss/sts_token/{type}")
    m_2<BaseResponse<OssStsToken>> fetchStsToken(@s_2("type") String type);
}
