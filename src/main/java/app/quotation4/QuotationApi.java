package app.quotation4;

import app.network.response.BaseResponse;
import com.velrovex.platform.uikit.notification.CECQuotationRecentBean;
import k00.m_2;
import w20.f_2;
import w20.t_2;

public interface QuotationApi {

    /**
     * isSimpleDemand is sent as a string, and the repository passes "Y" or "N".
     */
    @f_2("/recent_affairs/quote")
    m_2<BaseResponse<CECQuotationRecentBean>> fetchRecentQuote(@t_2("inquiryId") String inquiryId,
                                                               @t_2("isSimpleDemand") String isSimpleDemand
    );
}
