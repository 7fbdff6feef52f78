/*
 * Builds an InquiryApi client from the shared ApiClient instance and runs the stock-up inquiry
 * request through SchedulerTransformer, delivering the result to the caller's observer.
 */
package publish;

import api.inquiry.InquiryApi;
import app.net.callback.BaseHttpObserver;
import app.inquiry.model.InquirySummary;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import com.google.gson.JsonObject;

public class QualityLoader {

    public InquiryApi api;

    public QualityLoader() {
        this.api = ApiClient.Companion.getInstance().create(InquiryApi.class);
    }

    public void loadQualities(JsonObject params, BaseHttpObserver<InquirySummary> callback) {
        this.api.fetchStockUpInquiry(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }
}
