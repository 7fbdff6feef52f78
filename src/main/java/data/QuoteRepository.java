package data;

import java.util.List;

import app.net.callback.BaseHttpObserver;
import app.quote.model2.ApiResult;
import operation.OperationRecord;

/**
 * Where the quote records of an inquiry come from; each result goes to the observer passed in.
 */
public interface QuoteRepository {
    void loadDetail(String id, BaseHttpObserver<ApiResult> observer);

    void loadList(String id, BaseHttpObserver<List<OperationRecord>> observer);

    void loadQuote(String id, BaseHttpObserver<ApiResult> observer);
}
