package quote;

import app.model.OperationResult;
import app.net.callback.BaseHttpObserver;

import inquiry4.InquiryForm;

/**
 * Sends the form; the result arrives through quoteCallback, not a return value.
 */
public interface QuoteCallback {


    /**
     * 发送报价。
     *
     * @param quoteForm      报价表单
     * @param quoteCallback  报价回调
     */
    void deliver(InquiryForm quoteForm, BaseHttpObserver<OperationResult> quoteCallback);

}
