/*
 * Implements QuoteCallback by posting an InquiryForm to QuoteApi.requestQuote on the shared
 * Retrofit instance. After the stream passes through SchedulerTransformer, the OperationResult or
 * the failure reaches only the observer passed to deliver.
 */
package quotation.viewmodel;

import app.model.OperationResult;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

import inquiry4.InquiryForm;

import quote.QuoteApi;
import quote.QuoteCallback;

/**
 * 报价
 */
public class QuotationRepositoryImpl implements QuoteCallback {

    public QuoteApi api;

    public QuotationRepositoryImpl() {
        api = ApiClient.Companion.getRetrofit().create(QuoteApi.class);
    }

    @Override
    public void deliver(InquiryForm form, BaseHttpObserver<OperationResult> observer) {
        api.requestQuote(form)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
