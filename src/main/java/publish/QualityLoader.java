package publish;

import api.inquiry.InquiryApi;
import app.net.callback.BaseHttpObserver;
import app.inquiry.model.InquirySummary;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import request.RequestParams;

public class QualityLoader {

    public InquiryApi api;

    public QualityLoader() {
        this.api = ApiClient.INSTANCE.getClient().b(InquiryApi.class);
    }

    /**
     * Fetches the stock-up inquiry for params; the outcome, success or error, is reported to
     * callback.
     */
    public void loadQualities(RequestParams params, BaseHttpObserver<InquirySummary> callback) {
        this.api.fetchStockUpInquiry(params)
                .k(new SchedulerTransformer<>())
                .c(callback);
    }
}
