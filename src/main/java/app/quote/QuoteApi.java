package app.quote;

import k00.m_2;

import w20.b_2;
import w20.f_2;
import w20.s_2;
import w20.t_2;

import app.network.response.BaseResponse;
import app.quote.model2.ApiResult;
import app.quote.model2.PagedResult;

/**
 * 报价接口
 */
public interface QuoteApi {
    /**
     * 分页查询车主报价列表
     *
     * @param pageNum  页码
     * @param pageSize 分页大小
     * @param keywords 关键字
     */
    @f_2("/carowner_quote/lists")
    m_2<BaseResponse<PagedResult>> queryQuoteList(@t_2("pageNum") int pageNum, @t_2("pageSize") int pageSize,
                                                  @t_2("keywords") String keywords);

    /**
     * 取消车主报价
     */
    @b_2("/carowner_quote/{carOwnerQuoteId}")
    m_2<BaseResponse<ApiResult>> cancelQuote(@s_2("carOwnerQuoteId") String carOwnerQuoteId);
}
