package app.quote;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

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
    @GET("/carowner_quote/lists")
    Observable<BaseResponse<PagedResult>> queryQuoteList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                  @Query("keywords") String keywords);

    /**
     * 取消车主报价
     */
    @DELETE("/carowner_quote/{carOwnerQuoteId}")
    Observable<BaseResponse<ApiResult>> cancelQuote(@Path("carOwnerQuoteId") String carOwnerQuoteId);
}
