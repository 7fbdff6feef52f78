/*
 * Fetches quote details, quote data and operation records through QuoteApi. Each request goes
 * through SchedulerTransformer, and its result is handed to the caller's observer.
 */
package app.quote.vm;

import app.net.callback.BaseHttpObserver;

import app.network.ApiClient;
import app.network.SchedulerTransformer;

import app.quote.model2.ApiResult;

import operation.OperationRecord;

import data.QuoteApi;
import data.QuoteRepository;

import java.util.List;

public class QuoteRepositoryImpl implements QuoteRepository {
    /**
     * Built once per repository from the shared ApiClient instance when the object is created.
     */
    public QuoteApi api = ApiClient.Companion.getInstance().create(QuoteApi.class);

    @Override
    public void loadDetail(String id, BaseHttpObserver<ApiResult> baseHttpObserver) {
        api.getDetail(id).compose(new SchedulerTransformer<>()).subscribe(baseHttpObserver);
    }

    @Override
    public void loadList(String id, BaseHttpObserver<List<OperationRecord>> baseHttpObserver) {
        // Same pattern as the other loads, but the observer receives a list of OperationRecord.
        api.getList(id).compose(new SchedulerTransformer<>()).subscribe(baseHttpObserver);
    }

    @Override
    public void loadQuote(String id, BaseHttpObserver<ApiResult> baseHttpObserver) {
        api.getQuote(id).compose(new SchedulerTransformer<>()).subscribe(baseHttpObserver);
    }
}
