package quotation.api

import app.network.response.BaseResponse
import app.quote.item.QuotationProposal
import k00.m_2
import w20.f_2
import w20.t_2

interface QuotationApi{
    //报价方案
    @f_2("/inquiries/quotation_scheme")
    fun getQuotationScheme(@t_2("quotationId")id:String):m_2<BaseResponse<QuotationProposal>>
}
