package api.inquiry;

import app.inquiry.model.InquirySummary;
import app.network.response.BaseResponse;
import k00.m_2;
import w20.a_2;
import w20.o_2;

public interface InquiryApi {
    /**
     * Returns an InquirySummary wrapped in BaseResponse for param.
     */
    @o_2("/inquiries/stockUpInquiry")
    m_2<BaseResponse<InquirySummary>> fetchStockUpInquiry(@a_2 qv.o_2 param);
}
