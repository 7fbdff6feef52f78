package app.quote;

import app.quote.model2.PagedResult;

/**
 * 报价处理回调
 */
public interface QuoteCallback {
    /**
     * 结果
     *
     * @param result 处理结果
     */
    void onResult(PagedResult.SharedQuote result);

    /**
     * 指定位置处理结果
     *
     * @param result 处理结果
     * @param index  受影响的index
     */
    void onResultAt(PagedResult.SharedQuote result, int index);
}
