package app.inquiry.api4;

import app.inquiry.bean.InquiryBean;
import app.network.response.BaseResponse;

import k00.m_2;

import w20.f_2;
import w20.s_2;
import w20.t_2;

public interface InquiryApi  {
    /**
     * Fetches one inquiry by id for the given platform, wrapped in BaseResponse.
     */
    @f_2("/inquiries/simple_inquiry/{inquiryId}")
    m_2<BaseResponse<InquiryBean>> getInquiry(@s_2("inquiryId") String inquiryId, @t_2("platform") String platform);
}
