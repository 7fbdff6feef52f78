package quotation.api

import app.network.response.BaseResponse
import app.quote.item.QuotationProposal
import io.reactivex.Observable as m_2
import retrofit2.http.GET as f_2
import retrofit2.http.Query as t_2

interface QuotationApi{
    //报价方案
    @f_2("/inquiries/quotation_scheme")
    fun getQuotationScheme(@t_2("quotationId")id:String):m_2<BaseResponse<QuotationProposal>>
}
